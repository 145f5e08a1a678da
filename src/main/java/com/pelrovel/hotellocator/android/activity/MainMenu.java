/*
 * Runs the main menu and drives login: on each resume it starts location monitoring and, if the
 * shared authentication service reports no session, opens an AuthenticationDialog that calls back
 * into travelerLogInRequested or memberLogInRequested. Those validate the credentials, show a
 * progress dialog and ask the service to authenticate with this activity as delegate; the answer
 * arrives in authenticationCompleted or authenticationCompletedWithException, which close dialogs
 * or show an alert. A private state value keeps showLogin from stacking dialogs, and logout resets
 * it so the dialog reappears. Menu buttons open search, support and a favorites list fetched
 * through FavSync.
 */
package com.pelrovel.hotellocator.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.activity.components.AuthenticationDialog;
import com.zenrevex.hotellocator.android.activity.components.LogInViewDelegate;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;
import com.zenrevex.hotellocator.android.model.entity.Preferences;
import com.zenrevex.hotellocator.android.model.entity.TravelerCredentials;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.entity.common.ValidationResult;
import com.zenrevex.hotellocator.android.model.services.AuthenticationSvc;
import com.zenrevex.hotellocator.android.model.services.FavSync;
import com.zenrevex.hotellocator.android.model.services.LocationSvc;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.delegates.AuthenticationDelegate;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.pelrovel.hotellocator.android.R;
import com.common.database.DataManager;
import com.sesc.services.customexceptions.CLCApplicationException;

import java.util.ArrayList;

/**
 * The main menu needs to control everything, like logins, etc.
 */
public class MainMenu extends BaseActivity implements
        LogInViewDelegate, AuthenticationDelegate {
    private static final String TAG = "CLCHotelLocator::MainMenu:";
    /**
     * Gate for showLogin: INITIALIZING after onCreate and logout, CREDENTIAL_REQUEST while the
     * login dialog is up, RUNNING after a successful login.
     */
    private ActivityState currentState;
    private AuthenticationDialog authenticationDialog;
    private ProgressDialog progressDialog;
    /**
     * Copies of the last submitted credentials, kept so the analytics user id can be set after
     * success.
     */
    private MemberCredentials memberCredentials;
    private TravelerCredentials travelerCredentials;
    /**
     * Login path last submitted; it picks the failure message and the logged user type, and is
     * copied to Globals when authentication completes with either outcome.
     */
    private Globals.AuthenticationType authenticationType;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to the instance being
     * destroyed, so an older instance's teardown cannot null out a newer one.
     */
    public static MainMenu mainMenu = null;

    private enum ActivityState {
        INITIALIZING, // The app has gone to the pause state. We need to bring
                      // it back to the running state or the credential request
                      // state.
        RUNNING, // In process of interacting with user and executing requests
        CREDENTIAL_REQUEST, // The app needs to request credentials from user
        AUTHORIZING; // Either member credentials or traveler credentials have
                     // been submitted and we are waiting for the authorization
                     // to be completed
    }

    boolean isMemberUser() {
        return authenticationType == Globals.AuthenticationType.MEMBER;
    }

    /**
     * Zero is treated as failure and every other status as success; only status 1 is logged as
     * SUCCESS.
     */
    public void authenticationCompleted(int authenticationStatus) {
        Globals.authenticationType = authenticationType;
        FlurryLog.addLog("ACTION_LOGIN_RESULT", "USER_TYPE", (isMemberUser() ? "ADMIN" : "TRAVELER"), "RESULT", (authenticationStatus == 1 ? "SUCCESS" : "FAIL"));
        if (authenticationStatus == 0) {
            // On failure only the progress dialog closes; the login dialog stays open and the
            // state stays CREDENTIAL_REQUEST, so the user can retry.
            progressDialog.dismiss();
            String alertMsg;
            if (authenticationType == Globals.AuthenticationType.TRAVELER) {
                alertMsg = getString(R.string.travelerCredentialsInvalidMsg);
            } else {
                alertMsg = getString(R.string.accountCredentialsInvalidMsg);
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);
            alertDialogBuilder
                    .setTitle(getString(R.string.credentialsInvalidTitle))
                    .setMessage(alertMsg)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                }
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0,
                                int keyCode, KeyEvent arg2) {
                            // Key codes at or above KEYCODE_SEARCH are consumed so they do not
                            // reach the dialog; lower codes pass through, and setCancelable(false)
                            // keeps back from dismissing it.
                            if (keyCode >= KeyEvent.KEYCODE_SEARCH)
                                return true;
                            return false;
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } else {
            progressDialog.dismiss();
            // On success both dialogs close, the logout button appears and the state becomes
            // RUNNING, which keeps showLogin from reopening the dialog on later resumes.
            authenticationDialog.dismiss();
            setVisible(R.id.logout);
            // onCreate reads this key on the next launch; storing this value keeps it from opening
            // the other login activity.
            DataManager.getInstance().putString("KEY_WHICH_LOGIN", "clc");
            this.currentState = ActivityState.RUNNING;
            
            try {
                // Reading the user id for analytics may fail; the failure is only logged so login
                // still completes.
                FlurryLog.setUserId(isMemberUser() ? memberCredentials.getUserName() : travelerCredentials.getIdentifier());
            } catch (Exception e) {
                Log.d("Log error", e.getMessage());
            }
            
            // The favorites button is shown or hidden from the authenticated user's flag.
            User user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();
            if(user.isEnableFav()) {
                findViewById(R.id.favorites).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.favorites).setVisibility(View.GONE);
            }
        }
    }

    public void authenticationCompletedWithException(Exception authenticationException) {
        progressDialog.dismiss();
        String alertMsg;
        if (authenticationException instanceof CLCApplicationException) {
            CLCApplicationException ex = (CLCApplicationException) authenticationException;
            // App-specific code 105 appends the exception message to the detailed error text;
            // every other failure gets the generic message.
            if (ex.getAppSpecificCode() == 105) {
                alertMsg = getString(R.string.serviceErrorWithDetailMsg);
                alertMsg = alertMsg + " "
                        + authenticationException.getMessage();
            } else {
                alertMsg = getString(R.string.serviceErrorGenericMsg);
            }
        } else {
            alertMsg = getString(R.string.serviceErrorGenericMsg);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setTitle(getString(R.string.serviceErrorTitle))
                .setMessage(alertMsg)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                            KeyEvent arg2) {
                        if (keyCode >= KeyEvent.KEYCODE_SEARCH)
                            return true;
                        return false;
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public void authenticationTimedOut() {
    }

    @Override
    public void authenticationCanceled() {
        // we need to signal the authentication service that the authentication
        // request was canceled
        ServiceFactory.getAuthenticationSvcSharedInstance().logout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu_new1);
        // The state must start as INITIALIZING so the first onResume passes the showLogin check.
        currentState = ActivityState.INITIALIZING;
        // Services and reset preferences are set up before anything asks the authentication
        // service for its state.
        initialize();
        // The static reference points to the most recently created menu instance until it is
        // destroyed.
        MainMenu.mainMenu = this;

        String whichLogin = DataManager.getInstance().getString("KEY_WHICH_LOGIN");
        // When the stored login key holds this value, another login activity is started on top,
        // leaving this menu beneath it.
        if ("comdata".equals(whichLogin)) {
            Intent intent = new Intent(this, ComdataLoginActivity.class);
            startActivity(intent);
        }
    }

    public String getTimeAction() {
        return "VIEW_DASHBOARD";
    }

    @Override
    public void onResume() {
        // always start monitoring on resume
        super.onResume();
        // Monitoring starts on every resume and is stopped with a 10000 ms delay in onPause, so a
        // quick pause and resume need not restart it.
        LocationSvc.getInstance(this).startMonitoring();
        showLogin();
    }

    private void showLogin() {
        final AuthenticationSvc authenticationSvc = ServiceFactory
                .getAuthenticationSvcSharedInstance();
        // If we are not authenticated and are neither running nor already
        // handling a credential request, change the state to credential
        // request and build and show the login dialog.
        boolean isAuthenticated = authenticationSvc.isAuthenticated();
        // Example: on the first resume the state is INITIALIZING and no session exists, so the
        // dialog opens; a second resume while it is open sees CREDENTIAL_REQUEST and adds no
        // duplicate.
        if (currentState != ActivityState.RUNNING && !isAuthenticated
                && currentState != ActivityState.CREDENTIAL_REQUEST) {
            currentState = ActivityState.CREDENTIAL_REQUEST;
            buildAndShowLogInDialog();
            // The logout button stays hidden until authentication succeeds.
            this.setDisappear(R.id.logout);
        }
    }

    @Override
    public void onPause() {
        // hibernate the location service after 10 seconds
        LocationSvc.getInstance(this).stopMonitoring(10000);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Finishing directly closes the menu without going through the default back handling.
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MainMenu.mainMenu == this) {
            MainMenu.mainMenu = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001: {
                switch (resultCode) {
                    default:
                        break;
                }
                break;
            }
        }
    }

    private void initialize() {
        // Runs both at startup and on logout, so preferences are reset each time a new login is
        // expected.
        ServiceFactory.initialize(this);
        Preferences preferences = Preferences.getInstance();
        // Reset the preferences.
        preferences.reset();
    }

    private void buildAndShowLogInDialog() {
        authenticationDialog = new AuthenticationDialog(this,
                this);
        authenticationDialog.show();
        FlurryLog.addLog("VIEW_LOGIN");
    }

    public void travelerLogInRequested(TravelerCredentials travelerCredentials) {
        // Invalid credentials get an alert and never reach the service; the login dialog stays
        // open.
        ValidationResult credentialsValidationResult = travelerCredentials
                .validate();
        if (!credentialsValidationResult.isValid()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);
            alertDialogBuilder
                    .setTitle(getString(R.string.credentialErrorTitle))
                    .setMessage(getString(R.string.travelerCredentialsInvalidMsg))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                }
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0,
                                int keyCode, KeyEvent arg2) {
                            if (keyCode >= KeyEvent.KEYCODE_SEARCH)
                                return true;
                            return false;
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } else {
            authenticationType = Globals.AuthenticationType.TRAVELER;
            // A copy is stored, so the dialog can keep or change its own object.
            this.travelerCredentials = new TravelerCredentials(travelerCredentials);
            // Indeterminate and not cancelable; it closes only in the completion or exception
            // callbacks.
            progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.contactingServer), true, false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                        KeyEvent arg2) {
                    if (keyCode >= KeyEvent.KEYCODE_SEARCH)
                        return true;
                    return false;
                }
            });
            try {
                // The service reports back through this activity's AuthenticationDelegate methods.
                ServiceFactory.getAuthenticationSvcSharedInstance()
                        .authenticateTraveler(
                                this.travelerCredentials,this);
            } catch (CLCApplicationException ex) {
                if (ex.getAppSpecificCode() == 104) {
                }
                // A synchronous service failure is routed to the same handler as an asynchronous
                // one, which closes the progress dialog and shows the error.
                authenticationCompletedWithException(ex);
            }
        }
    }

    public void memberLogInRequested(MemberCredentials memberCredentials) {
        ValidationResult credentialsValidationResult = memberCredentials.validate();
        if (!credentialsValidationResult.isValid()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getString(R.string.credentialErrorTitle))
                    .setMessage(getString(R.string.accountCredentialsInvalidMsg))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    dialog.cancel();
                                }
                            }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0,
                                int keyCode, KeyEvent arg2) {
                            if (keyCode >= KeyEvent.KEYCODE_SEARCH)
                                return true;
                            return false;
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } else {
            authenticationType = Globals.AuthenticationType.MEMBER;
            // Same flow as the traveler path, with member credentials and the member
            // authentication call.
            this.memberCredentials = new MemberCredentials(memberCredentials);

            progressDialog = ProgressDialog.show(this, "", getString(R.string.contactingServer), true, false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode >= KeyEvent.KEYCODE_SEARCH)
                        return true;
                    return false;
                }
            });
            try {
                ServiceFactory.getAuthenticationSvcSharedInstance().authenticateMember(this.memberCredentials, this);
            } catch (CLCApplicationException ex) {
                if (ex.getAppSpecificCode() == 104) {
                }
                authenticationCompletedWithException(ex);
            }
        }
    }

    public void locator_onClick(View v) {
        Intent i = new Intent(this, Search.class);
        startActivity(i);
    }

    public void support_onClick(View v) {
        Intent i = new Intent(this, ComdataSupportActivity.class);
        startActivity(i);
    }

    public void fav_onClick(View v) {
        showProgress(R.string.fetchHotelDataMsg);
        // The progress shown above is dismissed in the list and failure callbacks.
        FavSync.getInstance().fetch(new FavSync.FavRequestListener() {

            @Override
            public void onFavFetchSuccess(String msg) {

            }

            @Override
            public void onFavFetchSuccess(ArrayList<Hotel> hotels) {
                dismiss();
                // An empty favorites list shows an info alert instead of opening a list.
                if(hotels.size() == 0) {
                    showNoFavHotelsFound();
                } else {
                    // The results are handed to the hotel service before HotelList starts, and the
                    // intent marks it as a favorites result.
                    ServiceFactory.getHotelSvcSharedInstance().addFavListResult(hotels);
                    Intent intent = new Intent(MainMenu.this, HotelList.class);
                    intent.putExtra("isFavResult", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onFavFetchFailed(String msg) {
                dismiss();
                showError(msg);
            }
        });
    }
    
    void showNoFavHotelsFound() {
        showInfo(getString(R.string.no_fav_alert_title),
                getString(R.string.no_fav_alert), null);
    }
    
    public void logout_onClick(View v) {
        // The state must be reset before showLogin; left at RUNNING it would block the login
        // dialog even after logout.
        currentState = ActivityState.INITIALIZING;
        ServiceFactory.getAuthenticationSvcSharedInstance().logout();
        initialize();
        showLogin();
        // Clears the analytics user id set at login.
        FlurryLog.setUserId(null);
    }
}
