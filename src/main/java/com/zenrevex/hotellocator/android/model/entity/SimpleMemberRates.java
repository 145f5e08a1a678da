/*
 * Keeps SortedTextItem entries in ascending sortOrder and exposes them for iteration. add() stores
 * a copy of each item and re-sorts the whole list after every insert, so iteration always sees
 * sorted items. Entries with equal sortOrder keep their insertion order because Collections.sort
 * is stable.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/*
    Entity class that manages the collection of simple member rates
 */
public class SimpleMemberRates implements Iterable<SortedTextItem>   {
    //collection of SimpleMemberRate
    private  ArrayList<SortedTextItem> simpleMemberRates;

    public int size() {
        return simpleMemberRates.size();
    }
    public void add(SortedTextItem val) {
        // Storing a copy means later changes to the caller's item do not reach the stored entry.
        simpleMemberRates.add(new SortedTextItem(val));
        Collections.sort(simpleMemberRates, new SimpleMemberRateComparator());
    }

    //implementation of iterable interface
    @Override
    public Iterator<SortedTextItem> iterator() {
        // Returns the list's own iterator, so calling remove() through it changes this collection.
        return simpleMemberRates.iterator();
    }

    public SimpleMemberRates() {
        simpleMemberRates = new ArrayList<SortedTextItem>(7);
    }

    /**
     * A null copy gives an empty collection. Each item is copied here and then copied again inside
     * add().
     */
    public SimpleMemberRates(SimpleMemberRates copy) {
        if (copy != null) {
            simpleMemberRates = new ArrayList<SortedTextItem>(copy.size());
            Iterator<SortedTextItem> iter = copy.iterator();
            while (iter.hasNext()) {
                this.add(new SortedTextItem(iter.next()));
            }
        } else {
            simpleMemberRates = new ArrayList<SortedTextItem>();
        }

    }

    /**
     * Compares explicitly rather than subtracting, so extreme int values cannot overflow. Example:
     * orders 3 and 1 give 1, which places 1 first.
     */
    private class SimpleMemberRateComparator implements Comparator<SortedTextItem> {
        @Override
        public int compare(SortedTextItem simpleMemberRate1, SortedTextItem simpleMemberRate2) {
            return (simpleMemberRate1.getSortOrder() == simpleMemberRate2.getSortOrder() ? 0 :
                    (simpleMemberRate1.getSortOrder() < simpleMemberRate2.getSortOrder() ? -1 : 1));
        }
    }
}
