/*
 * Holds a user name and password on top of the remember-me flag kept by BaseCredentials, and
 * checks them with validate(). Validation collects an error code for each null or empty field. It
 * reports them together under this class's name in one ValidationAnomaly, so a caller sees every
 * missing field at once rather than only the first.
 */
package com.zenrevex.hotellocator.android.model.entity;

import com.zenrevex.hotellocator.android.model.entity.common.ValidationAnomaly;
import com.zenrevex.hotellocator.android.model.entity.common.ValidationResult;

import java.util.ArrayList;

/**
 * Entity class that represents the credentials for a member (non-traveler) user.
 *  These are user name and password credentials.
 */
public class MemberCredentials extends BaseCredentials {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Defaults to empty strings, not null, with remember-me off, so a fresh instance fails
     * validation with both codes 200 and 201.
     */
    public MemberCredentials() {
        super(false);
        this.userName = "";
        this.password = "";
    }

    public MemberCredentials(String userName, String password, boolean rememberMe) {
        super(rememberMe);
        this.userName = userName;
        this.password = password;
    }

    /**
     * Copies the remember-me flag and both strings from copy, which must not be null.
     */
    public MemberCredentials(MemberCredentials copy) {
        super(copy.getRememberMe());
        this.userName = copy.getUserName();
        this.password = copy.getPassword();
    }

    //----------- Validation ------------
    private final static Integer USER_NAME_REQUIRED = 200;
    /**
     * Member errors use the 200 range, while TravelerCredentials uses the 100 range, so a code
     * alone tells which class and field failed.
     */
    private final static Integer PASSWORD_REQUIRED = 201;

    @Override
    public ValidationResult validate() {
        ValidationResult result;
        ArrayList<Integer> rawValidationErrors = new ArrayList<Integer>(3);
        // A null field and an empty field are treated alike, but a string of spaces has nonzero
        // length and passes.
        if (this.userName == null ||
                this.userName.length() == 0) {
            rawValidationErrors.add(USER_NAME_REQUIRED);
        }
        if (this.password == null ||
                this.password.length() == 0) {
            rawValidationErrors.add(PASSWORD_REQUIRED);
        }
        // Example: an empty password alone gives an invalid result with one anomaly holding codes
        // [201]. A valid result carries an empty anomaly list rather than null.
        if (rawValidationErrors.size() > 0) {
            result = new ValidationResult(false, new ValidationAnomaly(MemberCredentials.class.getName(), rawValidationErrors));
        } else {
            result = new ValidationResult(true, new ArrayList<ValidationAnomaly>());
        }
        return result;
    }
}
