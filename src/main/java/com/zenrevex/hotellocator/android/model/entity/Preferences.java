/*
 * Keeps the search sort and filter switches in one shared instance obtained through getInstance().
 * Each flag is a plain field with a getter and setter. reset() restores the defaults, with
 * distance sorting on and every filter off. Until reset() is called, every flag holds false,
 * including sortByDistance.
 */
package com.zenrevex.hotellocator.android.model.entity;

public class Preferences {
    private boolean sortByDistance;
    private boolean filterOnBreakfast;
    private boolean filterOnInternet;
    private boolean filterOnTruckParking;
    /**
     * Package-private, unlike the other flags, so classes in this package can read or write it
     * directly.
     */
    boolean filterOnCheckINN;
    private static Preferences preferences = null;

    public static Preferences getInstance()
    {
        // Creates the instance on the first call and returns that same object on every later call.
        if(preferences == null)
        {
            preferences = new Preferences();
        }
        return  preferences;
    }
    public boolean getFilterOnBreakfast() {
        return filterOnBreakfast;
    }

    public void setFilterOnBreakfast(boolean filterOnBreakfast) {
        this.filterOnBreakfast = filterOnBreakfast;
    }

    public boolean getFilterOnTruckParking() {
        return filterOnTruckParking;
    }

    public boolean getFilterOnCheckINN() {
        return filterOnCheckINN;
    }
    public void setFilterOnTruckParking(boolean filterOnTruckParking) {
        this.filterOnTruckParking = filterOnTruckParking;
    }

    public void setFilterOnCheckINN(boolean filterOnCheckINN) {
        this.filterOnCheckINN = filterOnCheckINN;
    }

    public boolean getFilterOnInternet() {
        return filterOnInternet;
    }

    public void setFilterOnInternet(boolean filterOnInternet) {
        this.filterOnInternet = filterOnInternet;
    }

    public boolean getSortByDistance() {
        return sortByDistance;
    }

    public void setSortByDistance(boolean sortByDistance) {
        this.sortByDistance = sortByDistance;
    }

    /**
     * Sets sortByDistance to true, which differs from the field's initial false, so callers
     * wanting these defaults must call reset() explicitly.
     */
    public void reset() {
        sortByDistance = true;
        filterOnBreakfast = false;
        filterOnInternet = false;
        filterOnTruckParking = false;
        filterOnCheckINN = false;
    }
}
