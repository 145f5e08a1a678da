/*
 * Carries whether validation passed together with the list of anomalies that explain a failure.
 */
package com.zenrevex.hotellocator.android.model.entity.common;

import java.util.ArrayList;

/**
 *  Generalized results of a validation result.
 */
public class ValidationResult {
    private boolean isValid;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * Package-private, so classes in this package can reach the list directly as well as through
     * the accessors.
     */
    ArrayList<ValidationAnomaly> validationAnomalies;

    public ArrayList<ValidationAnomaly> getValidationAnomalies() {
        return validationAnomalies;
    }

    public void setValidationAnomalies(ArrayList<ValidationAnomaly> validationAnomalies) {
        this.validationAnomalies = validationAnomalies;
    }

    /**
     * Wraps a single anomaly in a new one-element list, which is the form the credential classes
     * use for failures.
     */
    public ValidationResult(boolean isValid, ValidationAnomaly anomaly) {
        this.isValid = isValid;
        this.validationAnomalies = new ArrayList<ValidationAnomaly>(1);
        this.validationAnomalies.add(anomaly);
    }
    /**
     * Stores the given list as is. The credential classes pass an empty list for a valid result,
     * so the anomalies are empty there, not null.
     */
    public ValidationResult(boolean isValid, ArrayList<ValidationAnomaly> anomalies) {
        this.isValid = isValid;
        this.validationAnomalies = anomalies;
    }
}
