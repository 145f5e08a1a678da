/*
 * Records which class failed validation, by name, along with the integer codes of each failed
 * rule. The credential classes build one from their collected code list and wrap it in a
 * ValidationResult.
 */
package com.zenrevex.hotellocator.android.model.entity.common;

import java.util.ArrayList;

/**
 * Entity class that facilitates a validation result
 */
public class ValidationAnomaly {
    private String offendingClass;

    public String getOffendingClass() {
        return offendingClass;
    }

    public void setOffendingClass(String offendingClass) {
        this.offendingClass = offendingClass;
    }

    private ArrayList<Integer> validationCodes;

    public ArrayList<Integer> getValidationCodes() {
        return validationCodes;
    }

    public void setValidationCodes(ArrayList<Integer> validationCodes) {
        this.validationCodes = validationCodes;
    }

    /**
     * Starts with an empty class name and an empty code list rather than nulls.
     */
    public ValidationAnomaly() {
        offendingClass = "";
        validationCodes = new ArrayList<Integer>();
    }
    /**
     * Keeps the given list itself rather than copying it, so later changes by the caller show up
     * here.
     */
    public ValidationAnomaly(String offendingClass, ArrayList<Integer> codes) {
        this.offendingClass = offendingClass;
        this.validationCodes = codes;
    }
    /**
     * The varargs form builds a fresh list, so ("X", 100, 101) gives codes [100, 101].
     */
    public ValidationAnomaly(String offendingClass, Integer... codes) {
        this.offendingClass = offendingClass;
        this.validationCodes = new ArrayList<Integer>(codes.length);
        for (Integer code : codes) {
            this.validationCodes.add(code);
        }
    }
}
