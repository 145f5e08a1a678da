/*
 * Shows a full-width, untitled, non-cancelable login dialog in which the user switches between a
 * member form (user name and password) and a traveler form (first initial, last name, identifier).
 * Valid credentials go to a LogInViewDelegate. onCreate must run before any click. It looks up the
 * views, restores remembered fields and the login type from the "CLC" shared preferences, and
 * selects the matching form. The login button copies the visible form into its credentials object
 * and validates it. It then passes a new credentials object to the delegate or shows an error
 * alert, and finally writes the remember-me choice and fields back to the same preferences.
 */
package com.zenrevex.hotellocator.android.activity.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;
import com.zenrevex.hotellocator.android.model.entity.TravelerCredentials;
import com.zenrevex.hotellocator.android.model.entity.common.ValidationResult;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.pelrovel.hotellocator.android.MyApp;
import com.pelrovel.hotellocator.android.R;
import com.pelrovel.hotellocator.android.activity.ComdataLoginActivity;

/**
 * Serves as the click listener for the two type buttons and the login button; onClick tells them
 * apart by reference identity.
 */
public class AuthenticationDialog extends AlertDialog implements android.view.View.OnClickListener{
	   private static final String TAG = "CLCHotelLocator::AuthenticationDialog:";

	   private Context context;
	   /**
	    * Receives login requests; it is set once in the constructor and called only from onClick
	    * after validation passes.
	    */
	   private LogInViewDelegate logInViewDelegate;

	   Button logInButton;
	   CheckBox logInRememberMeCheckBox;

	   /**
	    * True while the member form is showing; onClick and synchronizedCredentialsWithView read
	    * it to choose which credentials to fill and validate.
	    */
	   private boolean logInTypeIsMember;

	   private Button travelerRadioButton;
	   private Button memberRadioButton;
	   private EditText memberUserName;
	   private EditText memberPassword;
	   private EditText travelerFirstInitial;
	   private EditText travelerLastName;
	   private EditText travelerIdentifier;

	   private LinearLayout travelerLogInLayout;
	   private LinearLayout memberLogInLayout;

	   /**
	    * Created in onCreate, so clicks depend on onCreate having run; the same objects are reused
	    * across attempts and overwritten from the fields each time.
	    */
	   private TravelerCredentials travelerCredentials;
	   private MemberCredentials memberCredentials;

	   public AuthenticationDialog(Context context, LogInViewDelegate logInViewDelegate) {
	      super(context);
	      this.context = context;
	      this.logInViewDelegate = logInViewDelegate;
	   }

	   /**
	    * Reads the default display width through the application instance rather than the dialog's
	    * context; onCreate uses it to stretch the window across the screen.
	    */
	   public static int getScreenWidth(){
	      return ((WindowManager) MyApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	   }

	   public static int getScreenHeight(){
	      return ((WindowManager) MyApp.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	   }

	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.login1);

	      // Removes the background dim, pins the window to the top and sets its width to the full
	      // display width; the changed attributes only apply once written back with setAttributes.
	      WindowManager.LayoutParams lp = getWindow().getAttributes();
	      lp.dimAmount=0.0f;
	      lp.gravity = Gravity.TOP;
	      lp.width = getScreenWidth();
	      getWindow().setAttributes(lp);
	      // With cancel disabled, the back key is handled only by the key listener set further
	      // down.
	      this.setCancelable(false);

	      // Add clicking the comdata login
	      findViewById(R.id.comdata_login).setOnClickListener(
	            new android.view.View.OnClickListener(){
	               public void onClick(View v) {
	                  // Starts the separate login activity with the dialog's context; this
	                  // listener does not dismiss the dialog.
	                  context.startActivity(
	                        new Intent(context, ComdataLoginActivity.class));
	               }                
	            }
	      );

	      // These lookups must follow setContentView, because before that findViewById returns
	      // null and the listener calls below would fail.
	      travelerRadioButton = (Button) this.findViewById(R.id.travelerLogInType);
	      memberRadioButton = (Button) this.findViewById(R.id.memberLogInType);
	      memberUserName = (EditText) this.findViewById(R.id.memberLogInUserName);
	      memberPassword = (EditText) this.findViewById(R.id.memberLogInPassword);
	      travelerFirstInitial = (EditText) this.findViewById(R.id.travelerLogInFirstInitial);
	      travelerLastName = (EditText) this.findViewById(R.id.travelerLogInLastName);
	      travelerIdentifier = (EditText) this.findViewById(R.id.travelerLogInIdentity);

	      travelerLogInLayout = (LinearLayout) this.findViewById(R.id.travelerLoginLayout);
	      memberLogInLayout = (LinearLayout) this.findViewById(R.id.memberLoginLayout);
	      logInRememberMeCheckBox = (CheckBox) this.findViewById(R.id.logInRememberMe);
	      logInButton = (Button) this.findViewById(R.id.logInLogInButton);

	      travelerRadioButton.setOnClickListener(this);
	      memberRadioButton.setOnClickListener(this);
	      logInButton.setOnClickListener(this);

	      // Fields are refilled only when the stored flag is "Y"; a missing key yields the empty
	      // default, so on a first run every field stays blank.
	      SharedPreferences sp = context.getSharedPreferences("CLC", Context.MODE_PRIVATE);
	      String rememberMeValue = sp.getString("login_logInRememberMeCheckBox", "");
	      if ( rememberMeValue.equalsIgnoreCase("Y")){
	         logInRememberMeCheckBox.setChecked(rememberMeValue.equals("Y"));
	         if ( logInRememberMeCheckBox.isChecked() ){
	            memberUserName.setText(sp.getString("login_memberUserName", ""));
	            memberPassword.setText(sp.getString("login_memberPassword", ""));
	            travelerFirstInitial.setText(sp.getString("login_travelerFirstInitial", ""));
	            travelerLastName.setText(sp.getString("login_travelerLastName", ""));
	            travelerIdentifier.setText(sp.getString("login_travelerIdentifier", ""));         
	         }
	      }
	      // Any stored value other than "Y" (ignoring case), including a missing key, opens the
	      // traveler form.
	      String logInTypeIsMemberValue = sp.getString("login_logInTypeIsMember", "");
	      if ( logInTypeIsMemberValue.equalsIgnoreCase("Y") ){
	         logInTypeIsMember = true;
	         setLoginAsMember();
	      } else {
	         logInTypeIsMember = false;
	         setLoginAsTraveler();

	      }

	      // Starts empty; the objects are filled from the fields only when the login button is
	      // clicked.
	      travelerCredentials = new TravelerCredentials();
	      memberCredentials = new MemberCredentials();

	      // The back key cancels the dialog and then ends the process, returning true so default
	      // handling is skipped; every other key returns false and passes through.
	      setOnKeyListener(new OnKeyListener() {
	         public boolean onKey(DialogInterface alertDialog, int keyCode, KeyEvent event) {
	            boolean processedAtLeastPartially = false;
	            if ( keyCode == KeyEvent.KEYCODE_BACK ) {
	               processedAtLeastPartially = true;
	               alertDialog.cancel();
	               System.exit(0);
	            }
	            return processedAtLeastPartially;
	         }
	      });

	      // Hack to have user passed in for faster testing
	      boolean doUserTest = false;
	      boolean isTraveler = false;
	      int testUser = 9;
	      if ( doUserTest ){
	         if ( isTraveler ){
	            setLoginAsTraveler();
	            String [][] traveler = {
	                  { "A", "DOE",         "10014"},        
	                  { "C", "ROE",       "992218898"},
	                  { "t", "sample",         "2917"},
	                  { "p", "tester",       "007155"},
	                  { "A", "EXAMPLE",      "15093"},
	                  { "b", "demo",         "49900"},
	                  { "s", "placeholder", "1881316"},
	                  { "k", "fakename" ,    "86520"},
	                  { "r", "nobody" ,      "18653"},
	                  { "j", "someone",    "1588983"},
	                  { "P", "Tester",      "007155" }
	            };                     
	            String fi         = traveler[testUser][0];
	            String ln         = traveler[testUser][1];
	            String id         = traveler[testUser][2];
	            travelerFirstInitial.setText(fi);
	            travelerLastName.setText(ln);
	            travelerIdentifier.setText(id);                  
	         } else {
	            setLoginAsMember();
	            String[][] member = {
	                  { "apptest3",        "<password>" },
	                  { "apptest6",        "<password>" },
	                  { "APPTEST8",        "<password>" },
	                  { "APPTEST9",        "<password>" },
	                  { "apptest1",        "<password>" },
	                  { "apptest12",       "<password>" },
	                  { "apptest4",        "<password>" },
	                  { "apptest10",       "<password>" },
	                  { "apptest2",        "<password>" },
	                  { "sampleuser12",    "<password>" }
	            };
	            String usr = member[testUser][0];
	            String pwd = member[testUser][1];
	            memberUserName.setText(usr);
	            memberPassword.setText(pwd);
	         }
	      }
	   }

	   /**
	    * Reports the search key as handled so it does nothing here; every other key reports not
	    * handled.
	    */
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	      boolean handled = false;

	      if ( keyCode == KeyEvent.KEYCODE_SEARCH ) { // suppress this key
	         handled = true;
	      }

	      return handled;
	   }

	   /**
	    * Shows the member form and hides the traveler form, disabling the member button so the
	    * active type cannot be re-selected; INVISIBLE keeps the hidden layout's space, so the
	    * dialog does not resize.
	    */
	   public void setLoginAsMember(){
	      logInTypeIsMember = true;
	      travelerRadioButton.setEnabled(true);
	      memberRadioButton.setEnabled(false);
	      travelerLogInLayout.setVisibility(View.INVISIBLE);
	      memberLogInLayout.setVisibility(View.VISIBLE);
	   }

	   /**
	    * Mirror of setLoginAsMember: shows the traveler form and enables only the member button.
	    */
	   public void setLoginAsTraveler(){
	      logInTypeIsMember = false;
	      travelerRadioButton.setEnabled(false);
	      memberRadioButton.setEnabled(true);
	      travelerLogInLayout.setVisibility(View.VISIBLE);
	      memberLogInLayout.setVisibility(View.INVISIBLE);
	   }

	   /**
	    * The two type buttons only switch forms; the login button runs the sequence of copying,
	    * validating, notifying the delegate and saving preferences.
	    */
	   public void onClick(View view) {
	      if ( view == memberRadioButton ){
	         setLoginAsMember();
	      } else if ( view == travelerRadioButton ){
	         setLoginAsTraveler();
	      } else if ( view == logInButton ){
	         FlurryLog.addLog("ACTION_LOGIN", "REMEMVER_ME", logInRememberMeCheckBox.isChecked() ? "YES" : "NO"
	               ,"USER_TYPE", logInTypeIsMember ? "ADMIN" : "TRAVELER");

	         // Must come before validate, because the credentials objects hold only what was last
	         // copied from the fields.
	         synchronizedCredentialsWithView();
	         boolean loginOk = false;
	         if (logInTypeIsMember){
	            ValidationResult validationResult =  memberCredentials.validate();
	            if ( validationResult.isValid() ){
	               loginOk = true;
	               this.logInViewDelegate.memberLogInRequested(new MemberCredentials(memberCredentials));
	            } else {
	               showCredentialAlertDialog("Credentials are not valid");
	            }
	         } else {
	            ValidationResult validationResult =  travelerCredentials.validate();
	            if ( validationResult.isValid() ){
	               loginOk = true;
	               this.logInViewDelegate.travelerLogInRequested(new TravelerCredentials(travelerCredentials));
	            } else {
	               showCredentialAlertDialog("Credentials are not valid");
	            }
	         }
	         // The remember-me flag is saved on every login click, valid or not; the fields are
	         // written only after validation succeeds.
	         SharedPreferences sp = context.getSharedPreferences("CLC", Context.MODE_PRIVATE);
	         SharedPreferences.Editor spe = sp.edit();
	         spe.putString("login_logInRememberMeCheckBox", logInRememberMeCheckBox.isChecked() ? "Y" : "N" );
	         if ( loginOk ){
	            // When remembered, the member user name, the traveler fields and the login type
	            // are stored for onCreate to restore next time.
	            if ( logInRememberMeCheckBox.isChecked() ){
	               spe.putString("login_memberUserName", memberUserName.getText().toString());
	               // The password is never kept in the preferences; this also clears one kept earlier.
	               spe.putString("login_memberPassword", "");
	               spe.putString("login_travelerFirstInitial", travelerFirstInitial.getText().toString());     
	               spe.putString("login_travelerLastName", travelerLastName.getText().toString());
	               spe.putString("login_travelerIdentifier", travelerIdentifier.getText().toString());
	               spe.putString("login_logInTypeIsMember", logInTypeIsMember ? "Y" : "N");
	            } else {
	               // Clearing leaves login_logInTypeIsMember untouched, so the next dialog still
	               // opens on the last remembered form.
	               spe.putString("login_logInRememberMeCheckBox", "N" );
	               spe.putString("login_memberUserName", "");
	               spe.putString("login_memberPassword", "");
	               spe.putString("login_travelerFirstInitial", "");
	               spe.putString("login_travelerLastName", "");
	               spe.putString("login_travelerIdentifier", "");
	            }
	         }
	         // Nothing put into the editor is saved until commit runs.
	         spe.commit();
	      }
	   }

	   /**
	    * Copies only the active form's fields and the remember-me box; the other credentials
	    * object keeps whatever it held before.
	    */
	   private void synchronizedCredentialsWithView() {
	      if (logInTypeIsMember){
	         memberCredentials.setUserName(memberUserName.getText().toString());
	         memberCredentials.setPassword(memberPassword.getText().toString());
	         memberCredentials.setRememberMe(logInRememberMeCheckBox.isChecked());
	      } else {
	         travelerCredentials.setFirstInitial(travelerFirstInitial.getText().toString());
	         travelerCredentials.setLastName(travelerLastName.getText().toString());
	         travelerCredentials.setIdentifier(travelerIdentifier.getText().toString());
	         travelerCredentials.setRememberMe(logInRememberMeCheckBox.isChecked());
	      }
	   } 

	   /**
	    * Shows a modal alert over the login dialog; its single button only closes the alert,
	    * leaving the form open for another try.
	    */
	   private void showCredentialAlertDialog(String message) {
	      AlertDialog.Builder builder = new AlertDialog.Builder(context);
	      builder.setMessage("Credentials are invalid.").setCancelable(false)
	      .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	         public void onClick(final DialogInterface dialog, final int id) {
	            dialog.cancel();
	         }
	      });

	      AlertDialog alert = builder.create();
	      alert.show();
	   }
	}
