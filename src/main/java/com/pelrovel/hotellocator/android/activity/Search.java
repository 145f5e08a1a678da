package com.pelrovel.hotellocator.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.entity.Account;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.Hotels;
import com.zenrevex.hotellocator.android.model.entity.PickerItem;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.HotelSvc;
import com.zenrevex.hotellocator.android.model.services.LocationSvc;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.android.model.services.delegates.SearchDelegate;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.pelrovel.hotellocator.android.R;
import com.common.database.DataManager;

import java.util.ArrayList;
import java.util.Collections;

public class Search extends BaseActivity implements SearchDelegate, TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnClickListener {
    static final int LOCALE_DIALOG_ID = 0;

    /**
     * Enum used to select a dialog type.
     */
    private static enum DialogType {
        LOCATION_TIMEOUT, LOCATION_NETWORK_PROVIDER_DISABLED, LOCATION_GPS_PROVIDER_DISABLED, HOTEL_FETCH_TIMEOUT, HOTEL_FETCH_ERROR;
    }

    private static enum ToastType {
        LOCATION_AVAILABLE;
    }

    private Spinner accountSpinner;
    private TextView accountText;
    private Spinner searchRadiusSpinner;
    private LinearLayout searchAddressLayout;
    private TextView useCurrentLocationLabel;
    private CheckBox useCurrentLocation;
    private Button searchButton;
    private EditText streetAddressEditText;
    private EditText cityEditText;
    private EditText stateEditText;
    private EditText zipCodeEditText;
    private ProgressDialog hotelFetchProgressDialog;
    private String locale = "en_US";
    private boolean isRequestingData;
    private LocationServiceProviderBroadcastReceiver locationServiceProviderBroadcastReceiver = null;
    /**
     * Created on the main thread with the activity; the location receiver posts its UI updates
     * through it.
     */
    Handler handler = new Handler();
    /**
     * Only onCreate reads this field. The lifecycle methods and the search path call getInstance
     * again.
     */
    LocationSvc locationSvc = LocationSvc.getInstance(this);

    
    /**
    * Invoked upon the Search screen controls have been rendered.
    *
    * @param savedInstanceState
    *            Bundle object contains the activity's previously frozen state, if there was one.
    */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);
        this.setTitle(getString(R.string.search_view));
        
        // The locale is reset on every creation and is not restored from savedInstanceState. A
        // country chosen earlier is lost when the activity is recreated.
        locale = "en_US";

        this.accountSpinner = (Spinner) this.findViewById(R.id.searchAccountSpinner);
        this.accountText = (TextView) this.findViewById(R.id.searchAccountLabel);
        // The label and spinner are shown by list size. With one account, its description goes in
        // the label and the spinner is hidden. With several, the label is hidden. An empty list
        // takes the first branch.
        ArrayList<Account> accountList = bindAccountSpinner();
        if(accountList == null || accountList.isEmpty()){
        	accountSpinner.setVisibility(View.GONE);
        	accountText.setText("Company list is {empty}");
        }else if(1 == accountList.size()){
        	accountSpinner.setVisibility(View.GONE);
        	Account account = accountList.get(0);
        	String desc = account.getDescription();
        	// Any account description containing "ERROR" is replaced before it is shown to the
        	// user.
        	if(desc.contains("ERROR")){
        		desc = "Company not found";
        	}
        	accountText.setText(desc);
        	
        }else{
        	accountText.setVisibility(View.GONE);
        }
        
        this.searchRadiusSpinner = (Spinner) this.findViewById(R.id.searchRadius);
        // Index 2 selects the third radius entry as the default, so reordering the radius entries
        // changes the default radius.
        this.searchRadiusSpinner.setSelection(2);
        this.searchAddressLayout = (LinearLayout) this.findViewById(R.id.searchAddressLayout);
        this.useCurrentLocationLabel = (TextView) this.findViewById(R.id.searchUserCurrentLocationLabel);
        this.useCurrentLocation = (CheckBox) this.findViewById(R.id.searchUseCurrentLocation);
        this.searchButton = (Button) this.findViewById(R.id.searchButton);
        this.streetAddressEditText = (EditText) this.findViewById(R.id.searchStreetAddress);
        this.streetAddressEditText.setOnFocusChangeListener(this);
        this.streetAddressEditText.setOnEditorActionListener(this);
        this.cityEditText = (EditText) this.findViewById(R.id.searchCity);
        this.cityEditText.setOnFocusChangeListener(this);
        this.cityEditText.setOnEditorActionListener(this);
        this.stateEditText = (EditText) this.findViewById(R.id.searchState);
        this.stateEditText.setOnFocusChangeListener(this);
        this.stateEditText.setOnEditorActionListener(this);
        // With TYPE_NULL no soft keyboard opens for the state field. The value can only come from
        // the list dialog, which opens when the field gains focus.
        this.stateEditText.setInputType(InputType.TYPE_NULL);
        this.zipCodeEditText = (EditText) this.findViewById(R.id.searchZipCode);
        this.zipCodeEditText.setOnFocusChangeListener(this);
        this.zipCodeEditText.setOnEditorActionListener(this);
        
        // This must run after the state and zip fields are assigned, because it sets their hints
        // and input types.
        setLocaleUI();
        
        // Set the initial state of the search button.
        this.searchButton.setEnabled(false);
        
        // Set the initial state of the location service monitoring. If
        // the monitoring has not started we set the current location radio button to false.
        if (locationSvc.getLocationServiceState() != LocationSvc.LocationServiceState.MONITORING) {
            setUseCurrentLocationState(false);
        }
  
        // Only city and zip are watched. The state field is filled from the list dialog, and its
        // click handler re-evaluates the button itself.
        this.cityEditText.addTextChangedListener(this.mTextWatcher);
        this.zipCodeEditText.addTextChangedListener(this.mTextWatcher);

    }

    @Override
    /**
    * {@inheritDoc}
    */
    public String getTimeAction() {
        return "VIEW_SEARCH_HOTEL";
    }
    
    private void setLocaleUI(){
        ImageButton countryButton = (ImageButton) this.findViewById(R.id.countryButton);
        
        // Only "en_US" is checked, and every other locale gets the Canadian hints, flag and input
        // type.
        if(locale.equals("en_US")){
            stateEditText.setHint("State");
            zipCodeEditText.setHint("Zip Code");
            countryButton.setImageResource(R.drawable.flag_usa_46x36);
            // The zip is numeric for the US. Canadian postal codes contain letters, so they need a
            // text input type.
            zipCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            
        } else {
            
            stateEditText.setHint("Province");
            zipCodeEditText.setHint("Postal Code");
            countryButton.setImageResource(R.drawable.flag_canada_46x36);
            zipCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            
        }
    }
    
    public void onClick (View v){
        showDialog(LOCALE_DIALOG_ID);
    }
    
    /**
     * The framework builds this dialog once per id and reuses it on later showDialog calls, so
     * only locale-independent setup belongs here. The title and list contents are filled in
     * onPrepareDialog, which runs before every show, so a country switch takes effect the next
     * time the list opens.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        switch (id) {
            case LOCALE_DIALOG_ID:
                dialog= new Dialog(this);

                dialog.setContentView(R.layout.state_list);

                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                //get list
                dialog_ListView = (ListView) dialog.findViewById(R.id.dialoglist);

                //when list item is clicked
                dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped entry's text becomes the state value.
                        String selected_ListItem = parent.getItemAtPosition(position).toString();
                        stateEditText.setText(selected_ListItem);

                        dismissDialog(LOCALE_DIALOG_ID);
                        // The state field has no text watcher, so the button state must be
                        // refreshed here after a pick.
                        evaluateSearchCriteriaState();
                    }
                });
                break;
            default:
                break;
        }
        return dialog;
    }

    protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle)
    {
        super.onPrepareDialog(id, dialog, bundle);

        switch (id) {
            case LOCALE_DIALOG_ID:
                // This calls the Dialog overload, which fills the list but does not show it; the
                // framework shows the dialog after onPrepareDialog returns. It relies on
                // dialog_ListView having been set by onCreateDialog.
                showDialog(dialog);
                break;
            default:
                break;
        }
    }
    
    ListView dialog_ListView;

    /**
     * This fills the state or province list for the current locale and sets the title. Any locale
     * other than "en_US" gets the Canadian list.
     */
    private void showDialog(Dialog dialog) {
        String[] stateList;

        if(locale.equals("en_US")){
            dialog.setTitle("Select a State");
            stateList = getResources().getStringArray(R.array.state_list_us);
            
        } else {
            dialog.setTitle("Select a Province");
            stateList = getResources().getStringArray(R.array.state_list_ca);
        }
        
        //our adapter instance
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stateList);
        
        //set array adapter to listview instance
        dialog_ListView.setAdapter(adapter);
    }

    /**
     * Worker object that handles the Location Provider broadcast messages.
     */
    private class LocationServiceProviderBroadcastReceiver extends BroadcastReceiver {

        /**
         * Handler object used to interact with the thread in which the receiver is running.
         */
        private Handler handler;

        /**
         * Execute the runnable on the UI thread. Use this object when this thread is used to broad cast the intent.
         * 
         * @param runnable
         *            Reference to the runnable object.
         */
        private final synchronized void post(Runnable runnable) {
            // The handler was created with the activity, so it is bound to the main looper. Posted
            // runnables touch views and show dialogs on the UI thread.
            this.handler.post(runnable);
        }

        /**
         * 
         * @param handler
         */
        public LocationServiceProviderBroadcastReceiver(Handler handler) {
            this.handler = handler;
        }

        /**
         * Broadcast Intent Receive.
         * 
         * @param context
         *            Context of the application package implementing this class.
         * @param intent
         *            The intent type being received.
         */
        public void onReceive(Context context, Intent intent) {
            // The location service has identified the current location.
            String intentAction = intent.getAction();
            // Only the four actions registered in onStart reach this receiver; any other action
            // falls through and does nothing.
            if (intentAction.equals("com.zenrevex.android.hotellocator.locationavailable")) {
                post(new Runnable() {
                    public void run() {
                        // We have acquired a location, so we set the current location radio button to true.
                        setUseCurrentLocationState(true);
                        showToast(ToastType.LOCATION_AVAILABLE);
                    }
                });
            }
            // The location service has timed out in identifying current location.
            else if (intentAction.equals("com.zenrevex.android.hotellocator.locationtimeout")) {
                post(new Runnable() {
                    public void run() {
                        // We have attempted to get the current location, but
                        // there was a timeout on the attempt, so we can assume that
                        // current location is unavailable. We set the current location
                        // radio button to false.
                        setUseCurrentLocationState(false);
                        showDialog(DialogType.LOCATION_TIMEOUT);
                    }
                });
            }
            // The location service has identified the network provider is disabled.
            else if (intentAction.equals("com.zenrevex.android.hotellocator.locationnetworkproviderdisabled")) {
                post(new Runnable() {
                    public void run() {
                        // The network provider is not available, so we set the
                        // current location radio button to false.
                        setUseCurrentLocationState(false);
                        showDialog(DialogType.LOCATION_NETWORK_PROVIDER_DISABLED);
                    }
                });
            }
            // The location service has identified the GPS provider is disabled.
            else if (intentAction.equals("com.zenrevex.android.hotellocator.locationgpsproviderdisabled")) {
                post(new Runnable() {
                    public void run() {
                        setUseCurrentLocationState(false);
                        showDialog(DialogType.LOCATION_GPS_PROVIDER_DISABLED);
                    }
                });
            }

        }
    }

    /**
     * Performs initialization of all fragments and loaders. This is called after <code>onCreate(Bundle)</code> or
     * <code>onRestart()</code> when the activity had been stopped, but is now again being displayed to the user. Note
     * that onResume() is called whenever the Activity becomes visible to the user, even when it was not previously
     * stopped.
     */
    public void onStart() {
        super.onStart();

        // A new receiver is created on each start and registered once per action.
        // LocalBroadcastManager.unregisterReceiver in onStop removes all four registrations of
        // that receiver at once.
        this.locationServiceProviderBroadcastReceiver = new LocationServiceProviderBroadcastReceiver(this.handler);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(this.locationServiceProviderBroadcastReceiver,
                new IntentFilter("com.zenrevex.android.hotellocator.locationavailable"));
        lbm.registerReceiver(this.locationServiceProviderBroadcastReceiver, new IntentFilter(
                "com.zenrevex.android.hotellocator.locationtimeout"));
        lbm.registerReceiver(this.locationServiceProviderBroadcastReceiver, new IntentFilter(
                "com.zenrevex.android.hotellocator.locationnetworkproviderdisabled"));
        lbm.registerReceiver(this.locationServiceProviderBroadcastReceiver, new IntentFilter(
                "com.zenrevex.android.hotellocator.locationgpsproviderdisabled"));
    }

    /**
     * Starts the location service monitoring when the activity comes to the foreground.
     */
    public void onResume() {
        super.onResume();
        // Monitoring runs only while the activity is in the foreground; onPause stops it.
        LocationSvc.getInstance(this).startMonitoring();
    }

    /**
     * Stops the location service monitoring and cancels any pending hotel search.
     */
    public void onPause() {
        LocationSvc.getInstance(this).stopMonitoring(10000);
        // A pending search is cancelled when the screen leaves the foreground. Clearing the
        // progress dialog also resets isRequestingData.
        if (this.isRequestingData) {
            ServiceFactory.getHotelSvcSharedInstance().cancel();
            this.clearHotelFetchProgressDialog();
        }
        super.onPause();
    }

    /**
     * Unregisters the location broadcast receiver.
     */
    public void onStop() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(this.locationServiceProviderBroadcastReceiver);
        // This is cleared so the next onStart registers a fresh receiver.
        this.locationServiceProviderBroadcastReceiver = null;

        super.onStop();
    }

    /**
     * Response for the user selected the use current location check box.
     * 
     * @param v
     *            View of which sender is being processed.
     */
    public void searchUseCurrentLocation_onClick(View v) {

        // Determines whether the search address layout is visible.
        setSearchAddressLayoutVisibility();
    }
    
    public void countryButton_onClick(View v){

        if(locale.equals("en_US")){            
            // The locale toggles only between "en_US" and "en_CA".
            locale = "en_CA";
            
        } else {
            
            locale = "en_US";
        }
        
        // The fields are cleared because state and zip formats differ between the two countries.
        // Clearing city and zip also fires the text watcher, which re-evaluates the button.
        streetAddressEditText.setText("");
        cityEditText.setText("");
        stateEditText.setText("");
        zipCodeEditText.setText("");

        
        setLocaleUI();
    }

    /**
     * 
     * @return ArrayList<Account>
     *            ArrayList is populated with a set of accounts for the current authenticated user.
     *            If the return value is null, it signify that the account list is empty.
     */
    private ArrayList<Account> bindAccountSpinner() {
        User authenticatedUser = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();

        ArrayList<Account> accountPickerItems = authenticatedUser.getAccounts();
        // Collections.sort needs Account to be Comparable. It reorders the list object returned by
        // getAccounts, and the adapter and the return value use that same object.
        Collections.sort(accountPickerItems);
        
        ArrayAdapter<Account> accountAdapter = new ArrayAdapter<Account>(this, android.R.layout.simple_spinner_item,
                accountPickerItems);
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(accountAdapter);
        

        return accountPickerItems;
    }
    
    /**
     * Run the business logic to determine if the search button is enabled (value is true) or disabled
     * (value is false). This method is invoked from the following:
     * <ol>
     * <li>When a user modifies the street address, city, locale or zip edit text boxes.</li>
     * <li>When the use current location radio button is selected.</li>
     * </ol>
     * 
     * 
     * @return True when the search button is enabled; otherwise false when the button is disabled.
     */
    private boolean evaluateSearchCriteriaState() {
        // Search is allowed when current location is checked. Otherwise it needs a zip or postal
        // code, or else both city and state; street address is never required. For example, city
        // "Dallas" with empty state and zip disables the button, and adding any zip enables it.
        boolean searchEnabled = true;
        if (!this.useCurrentLocation.isChecked()) {
            String cityText = cityEditText.getText().toString().trim();
            String stateText = stateEditText.getText().toString().trim();
            String zipCodeText = zipCodeEditText.getText().toString().trim();

            boolean zipCodeIsEmpty = (zipCodeText == null || zipCodeText.length() == 0);
            if (zipCodeIsEmpty) {
                boolean cityIsEmpty = (cityText == null || cityText.length() == 0);
                boolean stateIsEmpty = (stateText == null || stateText.length() == 0);

                searchEnabled = !(cityIsEmpty || stateIsEmpty);
            }
        }
        this.searchButton.setEnabled(searchEnabled);
        return searchEnabled;
     }

    public boolean onEditorAction (TextView v, int actionId, KeyEvent event){
        boolean eventConsumed = false;
  
        if (v == streetAddressEditText || v == cityEditText || v == stateEditText || v == zipCodeEditText) {
            // When the action is DONE, the criteria check is skipped here, and the keyboard hides
            // either way. The check on the next line still runs, so the button state is always
            // refreshed.
            if (actionId == EditorInfo.IME_ACTION_DONE || evaluateSearchCriteriaState()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                eventConsumed = true;
            }
        }
        evaluateSearchCriteriaState();
        return eventConsumed;
    }

    public void onFocusChange(View v, boolean hasFocus){
        
        if          (v == streetAddressEditText){
            
            // DONE is offered when a search is already possible, otherwise NEXT, so the keyboard
            // either ends entry or moves on.
            if( hasFocus){
                if(evaluateSearchCriteriaState()){
                    ((EditText) v).setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else {
                    ((EditText) v).setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }
        } else if   (v == cityEditText){

            if  (hasFocus){
                if (evaluateSearchCriteriaState()){
                    ((EditText) v).setImeOptions(EditorInfo.IME_ACTION_DONE);
                } else {
                    // City offers DONE when state is already filled, since filling city then
                    // completes the city-and-state rule.
                    String  stateText = stateEditText.getText().toString().trim();
                    if  (stateText != null && stateText.length() > 0) {
                        ((EditText) v).setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        ((EditText) v).setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                }
            }
        } else if   (v == stateEditText){

            if  (hasFocus){
                if (evaluateSearchCriteriaState()){
                    ((EditText) v).setImeOptions(EditorInfo.IME_ACTION_DONE);

                } else {
                    
                    // State offers DONE when city is already filled, for the same reason as the
                    // city field.
                    String  cityText = cityEditText.getText().toString().trim();
                    if  (cityText != null && cityText.length() > 0) {
                        ((EditText) v).setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        ((EditText) v).setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                }
                // The list opens on every focus gain of the state field, because that is the only
                // way to enter a value there.
                showDialog(LOCALE_DIALOG_ID);
            }
        }
        evaluateSearchCriteriaState();
    }

    /**
     * Re-evaluates the search button state whenever the watched text changes.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do Nothing
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do Nothing
        }

        public void afterTextChanged(Editable s) { 
            evaluateSearchCriteriaState();
        }
    };

    /**
     * Response for the search button select action.
     * 
     * @param v
     *            View of which sender is being processed.
     */
    public void searchButton_onClick(View v) {
        DataManager dataManager = DataManager.getInstance();
        // The chosen country is stored before the fetch starts, so code running after the search
        // can read it.
        dataManager.putString("KEY_COUNTRY", this.locale);
     
        // With no account nothing is selected, and the label says the list is empty.
        if (this.accountSpinner.getSelectedItem() == null) {
            showError(accountText.getText().toString());
            return;
        }
        // The spinner holds Account items, and this cast treats the selected one as a PickerItem
        // to read its identity.
        int corpAccountId = ((PickerItem) this.accountSpinner.getSelectedItem()).getIdentity();
        
        int searchRadius = 20;
        try {
            // If the selected radius entry is not a plain integer, the search falls back to 20.
            // For example, "10" gives 10, while "10 miles" fails to parse and 20 is used.
            searchRadius = Integer.parseInt(this.searchRadiusSpinner.getSelectedItem().toString());
        } catch (NumberFormatException nfe) {
        }
        
        boolean doFetch = true;
        
        FlurryLog.addLog(
                "ACTION_SEARCH", 
                "CURRENT_LOCATION", this.useCurrentLocation.isChecked() ? "YES" : "NO",
                "SEARCH_RADIUS", searchRadius + ""
        );

        // The user has specified they want the use current location specified.
        if (this.useCurrentLocation.isChecked()) {
            Location location = LocationSvc.getInstance(this).getCurrentLocation();
            if(location == null){
                LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                Criteria criteria = new Criteria();
                
                // With an empty Criteria and enabledOnly false, a provider may be returned even
                // when it is disabled. Its last known location can then be stale or null, and null
                // is handled below.
                String provider = locationManager.getBestProvider(criteria, false);
                if(provider != null){
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
            
            if(location != null){
                HotelSvc hotelSvc = ServiceFactory.getHotelSvcSharedInstance();
                hotelSvc.fetch(location.getLatitude(), location.getLongitude(), corpAccountId, searchRadius, this);
                
            } else {
                // With no location from either source, the form switches back to address entry and
                // no fetch is started. doFetch stays false, so no progress dialog appears.
                this.useCurrentLocation.setChecked(false);
                this.setSearchAddressLayoutVisibility();
                this.setUseCurrentLocationState(false);
                
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.locationUnavailableMsg)
                    .setTitle(R.string.locationUnavailableMsgTitle)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.cancel();
                        }
                    });
                AlertDialog alert = builder.create();

                alert.show();

                doFetch = false;
            }

        }
        // Otherwise we will use the specified address.
        else {
            String streetAddress = this.streetAddressEditText.getText().toString().trim();
            String city = this.cityEditText.getText().toString().trim();
            // The state value is used as picked from the list, without trimming.
            String state = this.stateEditText.getText().toString();
            String zipPostalCode = this.zipCodeEditText.getText().toString().trim();

            HotelSvc hotelSvc = ServiceFactory.getHotelSvcSharedInstance();
            hotelSvc.fetch(streetAddress, city, state, zipPostalCode, corpAccountId, searchRadius, this);
        }
        
        
        if (doFetch) {
            // Indicate that we are requesting data.
            this.isRequestingData = true;

            // Display the progress dialog.
            this.hotelFetchProgressDialog = ProgressDialog.show(this, "", this.getResources().getString(
                    R.string.fetchHotelDataMsg), true);
            // Only the first press of the Search key is consumed while the progress dialog is up.
            // Repeated key events are passed on.
            this.hotelFetchProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean isConsumed = false;
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        if (event.getRepeatCount() == 0) {
                            isConsumed = true;
                        }
                    }

                    return isConsumed;
                }
            });
        }
    }

    /**
     * Hook for setting the value of the current location radio button; does nothing here.
     * 
     * @param enabled
     *            True to set the current location radio button to true; otherwise false.
     */
    protected void setUseCurrentLocationState(Boolean enabled) {
    }

    /**
     * Used to display the specified alter dialog.
     * 
     * @param dialogType
     *            DialogType enum that specifies which dialog is to be displayed.
     */
    protected void showDialog(DialogType dialogType) {
        AlertDialog.Builder builder = null;

        switch (dialogType) {
            case LOCATION_TIMEOUT: {
                builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.locationTimeOutMsg).setTitle(R.string.locationTimeOutMsgTitle)
                        .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                break;
            }
            case LOCATION_NETWORK_PROVIDER_DISABLED: {
                builder = new AlertDialog.Builder(this)
                        .setMessage(R.string.locationNetworkProviderUnavailableMsg)
                        .setTitle(R.string.locationNetworkProviderUnavailableMsgTitle)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                break;
            }
            case LOCATION_GPS_PROVIDER_DISABLED: {
                builder = new AlertDialog.Builder(this).setMessage(R.string.locationGpsProviderUnavailableMsg)
                        .setTitle(R.string.locationGpsProviderUnavailableMsgTitle).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                break;
            }
            case HOTEL_FETCH_TIMEOUT: {
                builder = new AlertDialog.Builder(this).setMessage(R.string.fetchHotelDataTimeoutMsg)
                        .setTitle(R.string.fetchHotelDataTimeoutMsgTitle).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                break;
            }
            case HOTEL_FETCH_ERROR: {
                builder = new AlertDialog.Builder(this).setMessage(R.string.fetchHotelDataErrorMsg)
                        .setTitle(R.string.fetchHotelDataErrorMsgTitle).setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                break;
            }
            default: {
                // Intentionally left blank.
            }
        }

        // The builder is null only when the dialog type matches no case, and then nothing is
        // shown.
        if (builder != null) {
            builder.create().show();
        }
    }

    /**
     * Used to display the specified toast.
     * 
     * @param toastType
     *            ToastType enum that specifies which toast is to be displayed.
     */
    protected final void showToast(ToastType toastType) {

        switch (toastType) {
            case LOCATION_AVAILABLE: {
                Toast.makeText(this, this.getResources().getString(R.string.locationAvailable), Toast.LENGTH_LONG)
                        .show();
                break;
            }
            default: {
                // Intentionally left blank.
            }
        }
    }

    /**
     * Based on the current value of the current location radio button we determine if the search address layout fields
     * are to be visible and enabled.
     * 
     */
    private final void setSearchAddressLayoutVisibility() {
        
        this.searchButton.setEnabled(this.evaluateSearchCriteriaState());
        
        if (this.useCurrentLocation.isChecked()) {
            this.searchAddressLayout.setVisibility(View.GONE);
        } else {
            this.searchAddressLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 
     * Used to clear the hotel fetch progress dialog.
     */
    private final void clearHotelFetchProgressDialog() {
        // Cancel the progress dialog.
        if (this.hotelFetchProgressDialog != null) {
            // isRequestingData is reset only when a progress dialog existed. The flag and the
            // dialog are set together in searchButton_onClick.
            this.hotelFetchProgressDialog.cancel();
            this.hotelFetchProgressDialog = null;

            // Indicate that we are no longer requesting data.
            this.isRequestingData = false;
        }
    }

    /**
     * Method is invoked when the hotel service has retrieve the hotel search results.
     */
    protected void processDataAvailableNotification() {
        // The progress dialog is cleared first, so it does not stay on screen behind the result
        // list or the no-results alert.
        clearHotelFetchProgressDialog();

        HotelSvc hotelSvc = ServiceFactory.getHotelSvcSharedInstance();
        Hotels hotels = hotelSvc.getSearchResults();
        ArrayList<Hotel> hotelList = hotels.getHotelMasterList();
        
        
        // An empty result opens the no-results alert instead of the hotel list screen.
        if(hotelList.size() > 0){
            Intent intent = new Intent(this, HotelList.class);
            startActivity(intent);
            
        } else {
            
            // If hotels list size 0 make displayMessage
            showNoHotelsFound();
        }
    }
    
    void showNoHotelsFound(){
        String msg = "We could not find any hotels matching your criteria. Please change the criteria and try the search again.";
        String title = "No Matching Results";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setMessage(msg)
        .setTitle(title)
        .setCancelable(true)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.cancel();
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Method invoked when the service failed when retrieving hotel data.
     */
    protected void processDataFailureNotification(Exception searchException) {
        clearHotelFetchProgressDialog();
        String search_error = "The information entered did not return any matching data.";
        
        // A failure whose message contains this sentence is treated as an empty result, not as an
        // error. Any other exception, or one with a null message, shows the generic fetch error.
        if(searchException != null && searchException.getMessage() != null && searchException.getMessage().contains(search_error) ){
        
            showNoHotelsFound();
        } else {
            
            this.showDialog(DialogType.HOTEL_FETCH_ERROR);
        }
        FlurryLog.addLog(
                "ACTION_SEARCH_RESULT",
                "USER_TYPE", Globals.isMemberType() ? "ADMIN" : "TRAVELER",
                "RESULT","FAIL",
                "ERROR", search_error
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void searchCompleted() {
        // Results are handled before the success event is logged.
        this.processDataAvailableNotification();
        FlurryLog.addLog(
                "ACTION_SEARCH_RESULT",
                "USER_TYPE", Globals.isMemberType() ? "ADMIN" : "TRAVELER",
                "RESULT","SUCCESS"
        );
    }

    @Override
    public void searchCompletedWithException(Exception searchException) {
        this.processDataFailureNotification(searchException);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void authenticationRequired() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void searchTimedOut() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void searchCanceled() {
    }
}
