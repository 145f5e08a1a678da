/*
 * Models a signed-in user: name, contact details, flags for hotel search and favorites, the
 * authenticating credentials and a list of accounts. Accounts are copied on the way in and on the
 * way out, and setAccounts also sorts them, so callers cannot change the stored list through a
 * reference they hold. setEmail also writes the address through DataManager, a side effect beyond
 * this object. The copy constructor duplicates the accounts and the credentials.
 */
package com.zenrevex.hotellocator.android.model.entity;

import com.common.database.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class User {
    boolean enableFav;

    public boolean isEnableFav() {
        return enableFav;
    }

    public void setEnableFav(boolean enableFav) {
        this.enableFav = enableFav;
    }

    private String firstName;
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private String lastName;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    //set of associated accounts
    private ArrayList<Account> accounts;

    /**
     * Builds a new list of copied Account objects on each call, so editing the result or its items
     * leaves this user unchanged. A null field yields an empty list.
     */
    public ArrayList<Account> getAccounts() {

        ArrayList<Account> result;
        if (this.accounts == null) {
           result = new ArrayList<Account>(0);
        } else {
            result = new ArrayList<Account>(this.accounts.size());
            if (this.accounts != null) {
                for (Account item : this.accounts) {
                    Account copy = new Account(item);
                    result.add(copy);
                }
            }
        }
        return result;
    }

    public void setAccounts(ArrayList<Account> val) {
        // val must not be null, and each item is copied before it is stored.
        this.accounts = new ArrayList<Account>(val.size());
        for (Account item : val) {
            Account copy = new Account(item);
            this.accounts.add(copy);
        }
        //sort the accounts
        Collections.sort(this.accounts, new Comparator<Account>() {
            @Override
            public int compare(Account account, Account account1) {
                return (account.getDisplayOrder() - account1.getDisplayOrder());
            }
        });
    }

    //special flag indicating if the user can search hotels
    private boolean canSearchHotels;

    public boolean canSearchHotels() {
        return canSearchHotels;
    }

    public void setCanSearchHotels(boolean canSearchHotels) {
        this.canSearchHotels = canSearchHotels;
    }

    //support phone number
    private String supportPhoneNumber;

    public String getSupportPhoneNumber() {
        return supportPhoneNumber;
    }

    public void setSupportPhoneNumber(String supportPhoneNumber) {
        this.supportPhoneNumber = supportPhoneNumber;
    }

    //email
    String email;
    public void setEmail(String email) {
        // Prints the address to standard output before storing it.
        System.out.println("setEmail:"+ email);
        this.email = email;
        // Persists the address under "KEY_EMAIL_ADDR" so it outlives this object, passing the
        // value on unchanged even when it is null or blank.
        DataManager.getInstance().putString("KEY_EMAIL_ADDR", email);
    }
    public String getEmail() {
        return email;
    }
    public boolean isIncludedEmail() {
        // A whitespace-only address counts as absent, so "  " gives false.
        return !(email == null || email.trim().length() == 0);
    }

    //credentials used in authentication of the user
    private BaseCredentials baseCredentials;

    public BaseCredentials getBaseCredentials() {
        return baseCredentials;
    }

    public void setBaseCredentials(BaseCredentials baseCredentials) {
        this.baseCredentials = baseCredentials;
    }

    public User() {
        // Starts with an empty list, so getAccounts() returns an empty copy until accounts are
        // set.
        this.accounts = new ArrayList<Account>();

    }
    public User(User copy) {
        this.firstName = copy.getFirstName();
        this.lastName = copy.getLastName();
        // getAccounts() already returns copies, so the two users share no Account objects.
        this.accounts = copy.getAccounts();
        this.canSearchHotels = copy.canSearchHotels();
        this.enableFav = copy.enableFav;
        this.email = copy.email;

        // Credentials must be one of the two known subclasses: anything that is not a
        // TravelerCredentials is cast to MemberCredentials.
        if (copy.getBaseCredentials() != null) {
            if (copy.getBaseCredentials() instanceof TravelerCredentials) {
                this.baseCredentials = new TravelerCredentials((TravelerCredentials) copy.getBaseCredentials());
            } else {
                this.baseCredentials = new MemberCredentials((MemberCredentials) copy.getBaseCredentials());
            }
        }
    }
}
