/*
 * Shows one hotel's details, passed in as a serialized HotelX, and wires the actions on it:
 * favorite toggling, calling, directions and a stay-cost dialog. onCreate builds the whole screen
 * in one pass: address, photo, rate table or summary pricing, phone, fax and amenities. The
 * favorite state lives in the fav_text label: updateFavStatus writes it, and both the click
 * handler and favListener read it back. The current position comes from three places that
 * doDirections tries in order. Those are LocationSvc, the best provider's last fix, and the
 * coordinates a broadcast reply left in current_lat and current_lng.
 */
package com.pelrovel.hotellocator.android.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevex.hotellocator.android.BaseActivity;
import com.zenrevex.hotellocator.android.SpinnerHelper;
import com.zenrevex.hotellocator.android.TimeUtil;
import com.zenrevex.hotellocator.android.model.entity.DrawableManager;
import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelX;
import com.zenrevex.hotellocator.android.model.entity.SortedTextItem;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.FavSync;
import com.zenrevex.hotellocator.android.model.services.LocationSvc;
import com.zenrevex.hotellocator.android.model.services.SampleReceiptRequest;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.pelrovel.hotellocator.android.R;
import com.common.database.DataManager;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HotelDetail extends BaseActivity {

    /**
     * Action of the broadcast that requestLocation sends to ask for the current position.
     */
    public static final String LOCATION_PROMPT_INTENT = "clc.intent.action.LocationPrompt";
    /**
     * Action that receive_location filters on; requestLocation sends it as the PromptSource extra
     * so the reply comes back here.
     */
    public static final String LOCATION_PROMPT_INTENT_TARGET = "clc.intent.action.LocationPrompt_HotelDetail";
    private static final String TAG = "CLCHotelLocator::HotelDetail:"; 
    
	/**
	 * Null means no position is known; doDirections shows a toast instead of opening directions
	 * while this is null.
	 */
	Double current_lat;
	Double current_lng;
	/**
	 * The hotel being shown, read from the "hotelX" extra in onCreate; nearly every view and
	 * action dereferences it, so the extra must be present.
	 */
	HotelX hx;
	/**
	 * The formatted primary phone, either "(XXX) XXX-XXXX" or empty; phoneCall reads it for both
	 * its prompt and the dialed number.
	 */
	String phone;
	boolean favStatus;
	/**
	 * The open stay-cost dialog, if any; the close button dismisses it and resets this to null.
	 */
	AlertDialog dialog;
	
	
	private LocationManager locationManager;
	
	
	/**
	 * Receives the outcome of FavSync add and remove requests started by the favorite button.
	 */
	FavSync.FavRequestListener favListener = new FavSync.FavRequestListener() {
		
		@Override
		public void onFavFetchSuccess(ArrayList<Hotel> hotels) {
			
		}
		
		@Override
		public void onFavFetchFailed(String error) {	
			showError(error);
		}
		
		@Override
		public void onFavFetchSuccess(String msg) {
			// Anything without "success" in it, including null, is shown as an error and leaves
			// the favorite state unchanged.
			if( msg!=null && msg.contains("success")) {				 
				dismiss();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Views are changed only inside runOnUiThread. The toggle reads the label
						// as it stands now, so it must match what updateFavStatus writes
						// ("Favorite!").
						TextView txv_fav = (TextView)findViewById(R.id.fav_text);

						boolean f = txv_fav.getText().equals("Favorite!");
						updateFavStatus(!f);

						// A label of "Favorite!" means the request just completed was a removal,
						// so the hotel is dropped from the shared hotel service's favorites;
						// otherwise it is added.
						if(f) {
							ServiceFactory.getHotelSvcSharedInstance().removeFav(hx.hotelId);
							favStatus=false;
						}
						else {
							ServiceFactory.getHotelSvcSharedInstance().addFav(hx.hotelId);
							favStatus=true;
						}
					}
				});
					
			} else {			
				showError(msg);
			}
		}
	};	
    /**
     * Stores the coordinates from a reply to requestLocation; a missing extra becomes 0, not null.
     */
    private BroadcastReceiver receive_location = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            current_lat = intent.getDoubleExtra("current_lat", 0);
            current_lng = intent.getDoubleExtra("current_lng", 0);
        }
    };
    
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		// The receiver is registered before the request is sent, so a quick reply has a listener
		// waiting.
		registerReceiver(receive_location, new IntentFilter(LOCATION_PROMPT_INTENT_TARGET));
        requestLocation();
		
		setContentView(R.layout.hotel_detail_new2);
		setTitle(getString(R.string.hotel_detail_name));
		
		locationManager=(LocationManager)getSystemService(LOCATION_SERVICE);
        // Receivers registered this way get onReceive on the main thread after onCreate returns,
        // so this reset runs before any reply can set a value.
        current_lat=null;
        current_lng=null;
        
		String country=DataManager.getInstance().getString("KEY_COUNTRY");
		// The warning view is shown only when the stored country key is exactly "en_CA"; any other
		// value, or none, hides it.
		if("en_CA".equals(country)) {
			findViewById(R.id.canda_warning).setVisibility(View.VISIBLE);
		} else
			findViewById(R.id.canda_warning).setVisibility(View.GONE);

		Intent i = getIntent();
		hx = (HotelX)i.getSerializableExtra("hotelX");

		ImageView section_separator = (ImageView)findViewById(R.id.section_separator);
		section_separator.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
		
		String url=hx.getImageURL();
		ImageView imgView = (ImageView)findViewById(R.id.hotel_detail_image);
		DrawableManager dm=new DrawableManager();
		// The photo is loaded off the UI thread and set into imgView when it arrives.
		dm.fetchDrawableOnThread(url, imgView);
		
		View favBt=findViewById(R.id.fav_bt);
		User user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();
		// Users without favorites enabled lose both the favorite button and the stay-cost button;
		// their listeners are still attached below.
		if(!user.isEnableFav()) {
			favBt.setVisibility(View.GONE);
			findViewById(R.id.totalsum).setVisibility(View.GONE);
		}
		
		// Sets the initial label and icon; from here on the label text is the favorite state that
		// the click handler reads.
		updateFavStatus(hx.isFav);
		
		favBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress dialog stays up until favListener reports success and calls
				// dismiss().
				showProgress("Please waiting...", false);
				TextView txv_fav = (TextView)findViewById(R.id.fav_text);
				boolean f = txv_fav.getText().equals("Favorite!");
				if(f)
					FavSync.getInstance().removeFav(hx.getHotelStr(), favListener);
				else
					FavSync.getInstance().addFav(hx.getHotelStr(), favListener);
			}
		});

		TextView tvHotelDetailName = (TextView) findViewById(R.id.hotel_detail_name);
		tvHotelDetailName.setText(hx.getName());

            ArrayList<FullMemberRate> fullMemberRates = hx.getFullMemberRates();
            ArrayList<SortedTextItem> listSummaryPricing;
            // Summary pricing is shown only when there are no per-day rates; with per-day rates
            // the table further down is built instead.
            if (fullMemberRates.size() <= 0 && hx.hasListSummaryPricing()) {
                listSummaryPricing = hx.getListViewRates();
                LinearLayout singleView = new LinearLayout(this);
                singleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                singleView.setOrientation(LinearLayout.VERTICAL);
                TextView newRate;
                int index = 1;
                for (SortedTextItem rate : listSummaryPricing) {
                    newRate = new TextView(this);
                    // the first entry is highlighted
                    if (index == 1) {
                        newRate.setTextColor(getResources().getColor(R.color.pms_484c));
                        newRate.setTypeface(null,Typeface.BOLD);
                    } else {
                        newRate.setTextColor(getResources().getColor(R.color.grey));
                    }
                    newRate.setText(rate.getTextValue());
                    newRate.setTextSize(14);
                    singleView.addView(newRate);
                    index++;
                }

                FrameLayout listSummaryPricingView = (FrameLayout) findViewById(R.id.list_summary_pricing);
                // A single existing child is taken to be a placeholder and removed; with zero or
                // several children nothing is removed before the list is added.
                int childc = listSummaryPricingView.getChildCount();
                if (childc == 1)
                    listSummaryPricingView.removeViewAt(0);

                listSummaryPricingView.addView(singleView);
            }
				
		TextView tvHotelDetailAddr1 = (TextView) findViewById(R.id.hotel_detail_addr1);
		tvHotelDetailAddr1.setText(hx.getAddress().getStreet());

		TextView tvHotelCityStateZip = (TextView) findViewById(R.id.hotel_detail_city_state_zip);
		StringBuilder sb = new StringBuilder(hx.getAddress().getCity());
		sb.append(", ");
		sb.append(hx.getAddress().getStateProvince());
		sb.append(" ");
		sb.append(hx.getAddress().getPostalCode());
		tvHotelCityStateZip.setText(sb);

		TextView tvHotelDetailDistance = (TextView) findViewById(R.id.hotel_detail_distance);
		tvHotelDetailDistance.setText(hx.getDistanceFromOrigin() + " miles");

		ImageView checkinnImage = (ImageView) findViewById(R.id.checkinn);
        // The certification badge appears only when the service allows it and the hotel has an
        // image; -1 stands for no image.
        if (ServiceFactory.getHotelSvcSharedInstance().isShowCertified()) {
            // Image
            if (hx.getCertCheckINNImage() != -1) {
                checkinnImage.setVisibility(View.VISIBLE);
                checkinnImage.setImageResource(hx.getCertCheckINNImage());
            } else {
                checkinnImage.setVisibility(View.GONE);
            }
        } else {
            checkinnImage.setVisibility(View.GONE);
        }


        //DIRECTIONS
		View getDirections = findViewById(R.id.hotel_detail_directions);
		getDirections.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showDirections();
			}
		});

		hx.getAccountDisclaimer();
		hx.getWeekendDisclaimer();
		hx.getSummerDisclaimer();

		// Builds the rate table: one header row, then one row per day with the date, member rate,
		// published rate and savings.
		if ( fullMemberRates.size() > 0 ) {
            // View ids are pre-incremented from 1000, five per row. The header takes 1001 to 1005,
            // the first day 1006 to 1010, the second day 1011 to 1015.
            int id=1000;
            // Define the TableLayout
            TableLayout tl = (TableLayout) findViewById(R.id.ratetable);

            // Define the TableRow
            TableRow trH = new TableRow(this);
            trH.setId(++id);
            trH.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Day Header Cell
            TextView tvDateH = new TextView(this);
            tvDateH.setId(++id);
            tvDateH.setText("");
            tvDateH.setTextColor(Color.BLACK);
            tvDateH.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            trH.addView(tvDateH);

            // Corp Rates Header Cell
            TextView tvMemberRateH = new TextView(this);
            tvMemberRateH.setId(++id);
            tvMemberRateH.setText("Comdata\nRates*");
            tvMemberRateH.setTextColor(Color.BLACK);
            tvMemberRateH.setTypeface(Typeface.DEFAULT_BOLD);
            tvMemberRateH.setTextSize(12);
            tvMemberRateH.setGravity(Gravity.RIGHT);
            tvMemberRateH.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            trH.addView(tvMemberRateH);

            // Map Rates Header Cell
            TextView tvPublishedRateH = new TextView(this);
            tvPublishedRateH.setId(++id);
            tvPublishedRateH.setText("\nLPR**");
            tvPublishedRateH.setTextColor(Color.BLACK);
            tvPublishedRateH.setTypeface(Typeface.DEFAULT_BOLD);
            tvPublishedRateH.setTextSize(12);
            tvPublishedRateH.setGravity(Gravity.RIGHT);
            tvPublishedRateH.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            trH.addView(tvPublishedRateH);

            // Map Savings Header Cell
            TextView tvSavingsH = new TextView(this);
            tvSavingsH.setId(++id);
            tvSavingsH.setText("\nSavings");
            tvSavingsH.setTextColor(Color.BLACK);
            tvSavingsH.setTypeface(Typeface.DEFAULT_BOLD);
            tvSavingsH.setTextSize(12);
            tvSavingsH.setGravity(Gravity.RIGHT);
            tvSavingsH.setPadding(0,0,0,15);
            tvSavingsH.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            trH.addView(tvSavingsH);

            // Add table header
            tl.addView(trH, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            for (FullMemberRate fmr : fullMemberRates) {
                Date date = fmr.getDate();
                String memberRate = fmr.getMemberRate();
                String publishedRate = fmr.getPublishedRate();
                String savings = fmr.getSavings();

                // Create a new row to be added.
                TableRow tr = new TableRow(this);
                tr.setId(++id);
                tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                // Day of week for row
                TextView tvDate = new TextView(this);
                tvDate.setId(++id);
                // Formats as an abbreviated weekday plus month/day without padding, for example
                // "Mon 3/7".
                String strDate = "EEE M/d";
                SimpleDateFormat dateFormat = new SimpleDateFormat(strDate);
                String formatedDate = dateFormat.format(date);
                tvDate.setText(formatedDate);
                tvDate.setTextColor(Color.BLACK);
                tvDate.setTextSize(14);
                tvDate.setGravity(Gravity.RIGHT);
                tvDate.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tr.addView(tvDate);

                // Comdata Rate for the row
                TextView tvMemberRate = new TextView(this);
                tvMemberRate.setId(++id);
                tvMemberRate.setText(memberRate);
                tvMemberRate.setTextColor(Color.BLACK);
                tvMemberRate.setTypeface(Typeface.DEFAULT_BOLD);
                tvMemberRate.setTextSize(14);
                tvMemberRate.setGravity(Gravity.RIGHT);
                tvMemberRate.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tr.addView(tvMemberRate);


                //Published Rate for the row
                TextView tvPublishedRate = new TextView(this);
                tvPublishedRate.setId(++id);
                tvPublishedRate.setText(publishedRate);
                tvPublishedRate.setTextColor(Color.BLACK);
                tvPublishedRate.setTypeface(Typeface.DEFAULT_BOLD);
                tvPublishedRate.setTextSize(14);
                tvPublishedRate.setGravity(Gravity.RIGHT);
                tvPublishedRate.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tr.addView(tvPublishedRate);

                // Savings for the Row
                TextView tvSavings = new TextView(this);
                tvSavings.setId(++id);
                tvSavings.setText(savings);
                tvSavings.setTextColor(getResources().getColor(R.color.pms_484c));
                tvSavings.setTypeface(Typeface.DEFAULT_BOLD);
                tvSavings.setTextSize(14);
                tvSavings.setGravity(Gravity.RIGHT);
                tvSavings.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tr.addView(tvSavings);

                tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
		else {
            // With no per-day rates, the rate headings and separator are hidden so no empty table
            // section shows.
            TextView tvmr = (TextView) findViewById(R.id.member_rates);
			tvmr.setVisibility(View.GONE);
            TextView tvlpr = (TextView) findViewById(R.id.lowest_published_rates);
			tvlpr.setVisibility(View.GONE);
            View sv = findViewById(R.id.section_separator);
			sv.setVisibility(View.GONE);

		}

		TextView tvHotelDetailPrimaryPhone = (TextView) findViewById(R.id.hotel_detail_primary_phone);
		// Both phone views show the same formatted text, and the same value is kept in the phone
		// field for the call dialog.
		phone = formatPhone(hx.getPrimaryPhone());
		tvHotelDetailPrimaryPhone.setText(phone);

		TextView tvHotelDetailPrimaryPhone1 = (TextView) findViewById(R.id.phone);
		tvHotelDetailPrimaryPhone1.setText(phone);


		TextView tvHotelDetailFax = (TextView) findViewById(R.id.hotel_detail_fax);
		String fax = formatPhone(hx.getFax());
		tvHotelDetailFax.setText(fax);

		LinearLayout ll_amenities = (LinearLayout)findViewById(R.id.hotel_detail_amenities);
		// Each amenity becomes its own indented line, added in list order.
		for(String amenity:hx.getAmenities()) {
			TextView tvAmenity = new TextView(this);
			tvAmenity.setText(amenity);
			tvAmenity.setTextColor(Color.BLACK);
			tvAmenity.setTextSize(14);
			tvAmenity.setPadding(15, 0, 0, 0);
			ll_amenities.addView(tvAmenity);
		}

		View getPhoneCall = findViewById(R.id.phone_call);
		getPhoneCall.setOnClickListener(phoneCall);
		// Opens the stay-cost dialog; submitting it opens a web view of a sample receipt for the
		// chosen dates, room type and room count.
		findViewById(R.id.totalsum).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HotelDetail.this);
				final View totalView = getLayoutInflater().inflate(R.layout.totalsum, null);
				final TextView checkintime = (TextView)totalView.findViewById(R.id.checkintime);
				final TextView checkouttime = (TextView)totalView.findViewById(R.id.checkouttime);
				// Defaults come from TimeUtil: check-in is its current-day value and check-out is
				// its next-date value.
				checkintime.setText(TimeUtil.getCurDayForCurMonth());
				checkouttime.setText(TimeUtil.getNextDate());
				Spinner spinner = (Spinner)totalView.findViewById(R.id.numofroom);
				// The room count choices run from "1" to "50": nums[0] is "1" and nums[49] is
				// "50".
				String[] nums = new String[50];
				for(int i=0; i<nums.length; i++) {
					nums[i] = i+1+"";
				}
				final SpinnerHelper numsSpinner = new SpinnerHelper(spinner, nums);
				builder.setView(totalView);
				dialog = builder.show();
				totalView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String strCheckinTime = checkintime.getText().toString();
						String strCheckoutTime = checkouttime.getText().toString();
						// A check-out date past TimeUtil's two-week limit is refused with an
						// error, and nothing is opened.
						if(TimeUtil.isOver2Weeks(strCheckoutTime)) {
							showError("Check-out date cannot exceed the current two-week period.");
						} else {
							RadioGroup group = (RadioGroup)totalView.findViewById(R.id.radioGroup);
							int id = group.getCheckedRadioButtonId();
							Intent intent= new Intent(HotelDetail.this, SampleReceiptWebview.class);
							// The "single" radio maps to "1"; any other selection, including none
							// checked (-1), maps to "2".
							String url=SampleReceiptRequest.getUrl(hx.hotelStr, 
									id==R.id.single?"1":"2", numsSpinner.getSelectedItem(), strCheckinTime, strCheckoutTime);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					}
				});
				totalView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						dialog = null;
					}
				});

				// Touching a date field opens a date picker, with TimeUtil's maximum check-out
				// time passed as its limit. Returning true consumes the touch, so the field never
				// takes keyboard focus.
				checkintime.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN) {
							showTimePicker(checkintime.getText().toString(), TimeUtil.getMaxCheckoutTime().getTime(), new DatePickerDialog.OnDateSetListener() {
								
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// The picker's month is zero-based, so monthOfYear 2 with day
									// 7 is written as "3/7/" plus the year. A check-in after the
									// check-out also moves the check-out to that day.
									checkintime.setText((monthOfYear+1) + "/" + dayOfMonth + "/" + year);
									Date ci = TimeUtil.getDate(checkintime.getText().toString());
									Date co = TimeUtil.getDate(checkouttime.getText().toString());
									if(ci.after(co)) {
										checkouttime.setText(checkintime.getText());
									}
								}
							});
						}
						return true;
					}
				});
				
				checkouttime.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN) {
							showTimePicker(checkouttime.getText().toString(), TimeUtil.getMaxCheckoutTime().getTime(), new DatePickerDialog.OnDateSetListener() {
								
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									checkouttime.setText((monthOfYear+1) + "/" + dayOfMonth + "/" + year);
									Date ci = TimeUtil.getDate(checkintime.getText().toString());
									Date co = TimeUtil.getDate(checkouttime.getText().toString());
									// Mirror of the check-in rule: a check-out earlier than
									// check-in pulls check-in back to the same day, so check-in
									// never ends up after check-out.
									if(co.before(ci)) {
										checkintime.setText(checkouttime.getText());
									}
								}
							});
						}
						return true;
					}
				});
				
				
			}
		});
	}
	
	/**
	 * All non-digits are removed first. For example "555.123.4567 x89" becomes "555123456789", and
	 * only the first ten digits are used, giving "(555) 123-4567". Fewer than ten digits gives "".
	 * The token must not be null.
	 */
	private String formatPhone(String token) {
		// formats the first ten digits as (XXX) XXX-XXXX, or returns "" if there are fewer
		String p = token.replaceAll("[^\\d]", "");
		p = p.trim();
        String phone = "";
		if (10 <= p.length()) {
            int i = 0;
            phone += "(";
            // Each call takes one character and advances i by one, so the three groups take
            // indexes 0-2, 3-5 and 6-9.
            phone += p.substring(i,i+=1);
            phone += p.substring(i,i+=1);
            phone += p.substring(i,i+=1);
            phone += ") ";
            phone += p.substring(i,i+=1);
            phone += p.substring(i,i+=1);
            phone += p.substring(i,i+=1);
            phone += "-";
            phone += p.substring(i,i+=1);
            phone += p.substring(i,i+=1);
            phone += p.substring(i,i+=1);
            phone += p.substring(i,i+=1);
        }
		return phone;
	}
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registerReceiver call in onCreate; the receiver is registered only once,
    	// so it is unregistered only once.
    	unregisterReceiver(receive_location);
    };

    
	/**
	 * Opens the URL and returns its content object, blocking the calling thread. Throws on a
	 * malformed address or an I/O failure.
	 */
	public Object fetch(String address) throws Exception {
		URL url = new URL(address);
		return url.getContent();
	}

	View.OnClickListener phoneCall = new View.OnClickListener() {
		@Override
		public void onClick(View view) {			
			// The positive slot carries the cancel label and only closes the dialog; the negative
			// slot carries the yes label and places the call.
			new AlertDialog.Builder(HotelDetail.this)
                .setMessage("Would you like to place a call to " + phone + " ?")
                .setTitle(R.string.getHotelDirectionsTitle)
                .setCancelable(true)
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int id) {
                			int len = phone.length();
                			// phone is either 14 characters or empty, so this check skips only the
                			// empty case. ACTION_CALL dials directly rather than opening the
                			// dialer, which requires the call-phone permission.
                			if (10 <= len) {
                			    String uri = "tel:" + phone.trim();
                			    Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                			    phoneIntent.setData(Uri.parse(uri));
                			    startActivity(phoneIntent);
                			    FlurryLog.addLog("ACTION_HOTEL_CALL");
                			}
						}
                })
                .create().show();
		}
	};	

	/**
	 * Asks for confirmation before leaving the app for directions; both answers are logged with
	 * "CONFIRM" set to "NO" or "YES".
	 */
	void showDirections() {
		new AlertDialog.Builder(this)
			.setMessage(R.string.getHotelDirections)
			.setTitle(R.string.getHotelDirectionsTitle)
			.setCancelable(true)
			.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) { 
					FlurryLog.addLog("ACTION_HOTEL_DIRECTION", "CONFIRM", "NO");
				}
			})
			.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {  
				doDirections();
				FlurryLog.addLog("ACTION_HOTEL_DIRECTION", "CONFIRM", "YES");
			}
	 	})         	      
		.create()
		.show();	
	}

	void doDirections() {		
		// The current position is taken from LocationSvc first. If that has none, it falls back to
		// the last fix of the best provider, and false lets a disabled provider be chosen.
		Location location = LocationSvc.getInstance(this).getCurrentLocation();
		if(location==null) {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Criteria crit = new Criteria();
			String best = lm.getBestProvider(crit, false);
			if(best!=null)
				location=lm.getLastKnownLocation(best);
		}
		// A fresh fix overwrites any coordinates left by the broadcast reply. Without one, those
		// coordinates, possibly 0,0 from missing extras, are used as they are.
		if(location!=null) {
			current_lat=location.getLatitude();
			current_lng=location.getLongitude();
		}
		if(current_lat==null) {
			String msg="A GPS signal is not available at this moment. Try again later.";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		else {
			String saddr_lat = String.valueOf(current_lat);
			String saddr_lng = String.valueOf(current_lng);
			String daddr_lat = String.valueOf(hx.getLatitude());
			String daddr_lng = String.valueOf(hx.getLongitude());
	
			// Builds a maps web URL that routes from the current position (saddr) to the hotel's
			// coordinates (daddr), both written as "lat,lng".
			String url = "http://maps.google.com/maps?" +
						 "client=gme-corplodging" +
						 "&saddr=" + saddr_lat + "," + saddr_lng + 
						 "&daddr=" + daddr_lat + "," + daddr_lng;
			
			Uri uri = Uri.parse(url);
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
			// CATEGORY_BROWSABLE limits the view intent to handlers that accept browsable links.
			i.addCategory(android.content.Intent.CATEGORY_BROWSABLE);
			startActivity(i);
		}			  
	}
	
	/**
	 * Shows the hotel's account disclaimer in a plain OK dialog; showWeekend and showSummer below
	 * do the same for their own texts.
	 */
	void showDisclaimer() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		String msg = hx.getAccountDisclaimer();
		builder.setMessage(msg)
	    	   .setTitle("")
	    	   .setCancelable(true)
	    	   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    	   public void onClick(DialogInterface dialog, int id) {  
	        		   dialog.cancel();
	    	   }
	    	   })         	      
	           .create()
	           .show();
	}
	
	void showWeekend() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		String msg = hx.getWeekendDisclaimer();
		builder.setMessage(msg)
	    	   .setTitle("")
	    	   .setCancelable(true)
	    	   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    	   public void onClick(DialogInterface dialog, int id) {  
	        		   dialog.cancel();
	    	   }
	    	   })         	      
	           .create()
	           .show();
	}
	
	void showSummer() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		String msg = hx.getSummerDisclaimer();
		builder.setMessage(msg)
	    	   .setTitle("")
	    	   .setCancelable(true)
	    	   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	    	   public void onClick(DialogInterface dialog, int id) {  
	        		   dialog.cancel();
	    	   }
	    	   })         	      
	           .create()
	           .show();
	}

    /**
     * Broadcasts a location request app-wide. The reply is expected on
     * LOCATION_PROMPT_INTENT_TARGET, which receive_location picks up.
     */
    private synchronized void requestLocation() {
        Intent i = new Intent();
        i.putExtra("PromptSource", LOCATION_PROMPT_INTENT_TARGET);
        i.setAction(LOCATION_PROMPT_INTENT);
        getApplicationContext().sendBroadcast(i);
    }

    /**
     * Writes the favorite state into the label, icon and color. The exact "Favorite!" text is what
     * the click handler and favListener compare against, so changing it here breaks toggling.
     */
    void updateFavStatus(boolean isFav) {
		TextView txv_fav = (TextView)findViewById(R.id.fav_text);
		
		if(isFav) {
			ImageView img=(ImageView)findViewById(R.id.fav_src);
			img.setImageResource(R.drawable.fav_e);
			txv_fav.setText("Favorite!");
			txv_fav.setTextColor(getResources().getColor(R.color.pms_484c));
		}
		else {
			ImageView img=(ImageView)findViewById(R.id.fav_src);
			img.setImageResource(R.drawable.fav_d);
			txv_fav.setText("Add Favorite");
			txv_fav.setTextColor(getResources().getColor(R.color.grey));
		}
	}
}
