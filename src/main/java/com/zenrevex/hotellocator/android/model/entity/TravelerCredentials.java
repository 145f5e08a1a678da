/*
 * Holds a traveler's first initial, last name and identifier along with the remember-me flag from
 * BaseCredentials, and checks them with validate(). Each null or empty field adds its own code.
 * All codes found go into a single ValidationAnomaly named after this class, so one result reports
 * every missing field.
 */
package com.zenrevex.hotellocator.android.model.entity;

import com.zenrevex.hotellocator.android.model.entity.common.ValidationAnomaly;
import com.zenrevex.hotellocator.android.model.entity.common.ValidationResult;

import java.util.ArrayList;

/**
 * Entity Model class that manages a travelers credentials.
 */
public class TravelerCredentials extends BaseCredentials {
    private String firstInitial;

    public String getFirstInitial() {
        return firstInitial;
    }

    public void setFirstInitial(String firstInitial) {
        this.firstInitial = firstInitial;
    }

    private String lastName;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Defaults to empty strings, so a new instance fails validation with codes 100, 101 and 102.
     */
    public TravelerCredentials() {
        super(false);
        this.firstInitial = "";
        this.lastName = "";
        this.identifier = "";
    }

    public TravelerCredentials(String firstInitial, String lastName, String identifier, boolean rememberMe) {
        super(rememberMe);
        this.firstInitial = firstInitial;
        this.lastName = lastName;
        this.identifier = identifier;
    }

    /**
     * Copies the flag and all three strings from copy, which must not be null.
     */
    public TravelerCredentials(TravelerCredentials copy) {
        super(copy.getRememberMe());
        this.firstInitial = copy.getFirstInitial();
        this.lastName = copy.getLastName();
        this.identifier = copy.getIdentifier();
    }

    //------------- Validation -----------------------
    private final static Integer FIRST_INITIAL_REQUIRED = 100;
    /**
     * Traveler codes use the 100 range and MemberCredentials uses the 200 range, so each code
     * identifies both the class and the field.
     */
    private final static Integer LAST_NAME_REQUIRED = 101;
    private final static Integer IDENTIFIER_REQUIRED = 102;
    @Override
    public ValidationResult validate() {
        ValidationResult result;
        // The capacity of 3 matches the three fields that can fail.
        ArrayList<Integer> rawValidationErrors = new ArrayList<Integer>(3);
        // Only presence is checked here: any non-empty string passes, so a full first name is
        // accepted as an initial.
        if (this.firstInitial == null ||
                this.firstInitial.length() == 0) {
            rawValidationErrors.add(FIRST_INITIAL_REQUIRED);
        }
        if (this.lastName == null ||
                this.lastName.length() == 0) {
            rawValidationErrors.add(LAST_NAME_REQUIRED);
        }
        if (this.identifier == null ||
                this.identifier.length() == 0) {
            rawValidationErrors.add(IDENTIFIER_REQUIRED);
        }
        // Example: firstInitial "J", an empty lastName and a null identifier give an invalid
        // result with one anomaly holding [101, 102].
        if (rawValidationErrors.size() > 0) {
            result = new ValidationResult(false, new ValidationAnomaly(TravelerCredentials.class.getName(), rawValidationErrors));
        } else {
            result = new ValidationResult(true, new ArrayList<ValidationAnomaly>());
        }

        return result;
    }
}
