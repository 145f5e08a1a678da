/*
 * Pairs an integer sort order with a text value, and SimpleMemberRates orders its entries by that
 * sortOrder. It is Serializable with a fixed serialVersionUID, so the serialized form stays
 * readable while the fields stay the same.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.io.Serializable;

//Entity class that holds a simple member rate
public class SortedTextItem  implements Serializable {
    private static final long serialVersionUID = 5L;

    private int sortOrder;
    private String textValue;

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    /**
     * Leaves sortOrder at 0 and textValue null.
     */
    public SortedTextItem() {
    }

    public SortedTextItem(int sortOrder, String textValue) {
        this.sortOrder = sortOrder;
        this.textValue = textValue;
    }

    /**
     * Copies both fields directly from copy, which must not be null.
     */
    public SortedTextItem(SortedTextItem copy) {
        this.sortOrder = copy.sortOrder;
        this.textValue = copy.textValue;
    }

    public String toDebugString() {
        return  "SortedTextItem: sortOrder = ["  + this.sortOrder + "], textValue=[" + this.textValue + "]";
    }
}
