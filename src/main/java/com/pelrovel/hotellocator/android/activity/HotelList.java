/*
 * Shows the current hotel search results as a list, or the user's favorites when the activity is
 * started with the isFavResult extra. From the list the user can filter, sort, open a hotel's
 * detail, switch to a map view or start a new search. On each resume, refreshData reloads the
 * results and the certified flag from the shared hotel service. updateDisplayList then filters and
 * sorts them into hotelDisplayList and installs a new HotelArrayAdapter in the same order, so a
 * tapped row's position indexes hotelDisplayList directly. The filter and sort dialogs save their
 * choices in the shared Preferences singleton and rebuild the list only when a choice changed.
 */
package com.pelrovel.hotellocator.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenrevex.hotellocator.android.BaseListActivity;
import com.zenrevex.hotellocator.android.model.entity.Address;
import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.HotelX;
import com.zenrevex.hotellocator.android.model.entity.Hotels;
import com.zenrevex.hotellocator.android.model.entity.ListViewRates;
import com.zenrevex.hotellocator.android.model.entity.Preferences;
import com.zenrevex.hotellocator.android.model.entity.SortedTextItem;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.services.ServiceFactory;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.pelrovel.hotellocator.android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class HotelList extends BaseListActivity {

	static final int HOTEL_LIST_REQUEST = 102;
	
	/**
	 * Latest search results from the shared hotel service, reloaded on every onResume. Outside
	 * favorites mode, updateDisplayList filters and sorts from this object, and
	 * isEnableFilterCheckINN treats null as no results loaded.
	 */
	private Hotels hotels;

	Dialog amenityListDialog;
	Dialog sortOrderDialog;

	CheckBox filterOnBreakfastCheckbox;
	CheckBox filterOnInternetCheckbox;
	CheckBox filterOnTruckParkingCheckbox;
	CheckBox filterCheckINN;

	RadioButton sortByDistance;
	RadioButton sortByRate;

	Preferences preferences;

	/**
	 * Copied from the hotel service's isShowCertified in refreshData. It decides both whether the
	 * CheckINN filter box is offered and whether each row may show its certification badge.
	 */
	boolean isShowCheckINN;
	
	User user;
	

	/**
	 * Set once in onCreate from the isFavResult extra, defaulting to false. When true, the list
	 * comes from the service's default favorites list unfiltered and unsorted, no options menu is
	 * shown, and non-favorite rows render with the null_item layout.
	 */
	boolean isFavResult;
	/**
	 * Rows currently shown, in adapter order. setHotelDisplayList replaces it as a whole, and
	 * click handling, getHotelXArray, sort-only updates and the favorites check in onResume read
	 * it.
	 */
	private ArrayList<Hotel> hotelDisplayList;

	
	// guards access to hotelDisplayList
	private Object displayListSynchronize= new Object();
	
	
	/**
	 * Copies the Hotel references into a new list while holding the lock, so callers can iterate
	 * the copy or wrap it in a Vector while another call replaces the field. The Hotel objects
	 * themselves are shared, not copied.
	 */
	protected final ArrayList<Hotel> getHotelDisplayList(){
		synchronized(displayListSynchronize){			
			ArrayList<Hotel> result = new ArrayList<Hotel>(hotelDisplayList.size());
			for(Hotel hotel:hotelDisplayList){
				result.add(hotel);
			}
			return result;
		}
		
	}
	
	/**
	 * Stores a new list holding val's elements, taken under the lock, so later additions to val do
	 * not reach hotelDisplayList. A null val throws at val.size().
	 */
	protected final void setHotelDisplayList(ArrayList<Hotel> val){
		synchronized(displayListSynchronize){			
			hotelDisplayList = new ArrayList<Hotel>(val.size());
			for(Hotel hotel:val){
				hotelDisplayList.add(hotel);
			}		
		}
	}
	
	/**
	 * Converts each displayed hotel, in display order, through transferBasicFields. The result is
	 * what the map screen receives under the alhx extra.
	 */
	protected final ArrayList<HotelX> getHotelXArray() {
		// wrap Hotel objects as HotelX objects for inter-activity conversation
		ArrayList<HotelX> result=new ArrayList<HotelX>(hotelDisplayList.size());

		
		for (Hotel hotel : hotelDisplayList) {
			HotelX hx = transferBasicFields(hotel);
			result.add(hx);
		}

		return result;
	}

	/**
	 * Scalar fields are copied across, and the primary image is reduced to its URL. Each of the
	 * three rate collections is copied item by item into a new ArrayList; the rate items
	 * themselves are the same objects. The account disclaimer comes from this activity's string
	 * resource, not from the hotel.
	 */
	private HotelX transferBasicFields(Hotel h) {
		HotelX hx = new HotelX();
		hx.setName(h.getName());
		hx.setCertifiedStatus(h.getCertifiedStatus());
		hx.setImageURL(h.getPrimaryImage().getUrl());
		hx.setAddress(h.getAddress());
		hx.setDistanceFromOrigin(h.getDistanceFromOrigin());

		// copy the full member rates into a serializable list
		ArrayList<FullMemberRate> fullMemberRates = new ArrayList<FullMemberRate>();
		Iterator<FullMemberRate> ifmr = h.getFullMemberRates().iterator();
		while (ifmr.hasNext()) {
			FullMemberRate fmr = ifmr.next();
			fullMemberRates.add(fmr);
		}
		hx.setFullMemberRates(fullMemberRates);

		// copy the simple member rates into a serializable list
		ArrayList<SortedTextItem> simpleMemberRates = new ArrayList<SortedTextItem>();
		Iterator<SortedTextItem> ismr = h.getSimpleMemberRates().iterator();
		while (ismr.hasNext()) {
			SortedTextItem smr = ismr.next();
			simpleMemberRates.add(smr);
		}
		hx.setSimpleMemberRates(simpleMemberRates);

		// List view rates get the same item-by-item copy as the two member-rate lists above.
		ArrayList<SortedTextItem> listViewRates = new ArrayList<SortedTextItem>();
		Iterator<SortedTextItem> ilvr = h.getListViewRates().iterator();
		while (ilvr.hasNext()) {
			SortedTextItem lvr = ilvr.next();
			listViewRates.add(lvr);
		}
		hx.setListViewRates(listViewRates);

		hx.setPrimaryPhone(h.getPrimaryPhone());
		hx.setFax(h.getFax());
		hx.setAmenities(h.getAmenities());
		hx.setSummerDisclaimer(h.getSummerDisclaimer());
		hx.setWeekendDisclaimer(h.getWeekendDisclaimer());
		hx.setAccountDisclaimer(getResources().getString(
				R.string.hotel_detail_disclaimer));
		hx.setLatitude(h.getLatitude());
		hx.setLongitude(h.getLongitude());
		hx.hotelId = h.getIdentity();
		hx.hotelStr = h.getIdStr();
		hx.isFav = h.isFav();
		return hx;
	}

	/**
	 * Reads the favorites flag, sets the titles and installs the row click handler. It also
	 * captures preferences and the user for later use by the dialogs and the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotels);
		setTitle(getString(R.string.hotel_list_name));

		getOverflowMenu();
		
		// getExtras is null when the activity is started without extras, so the flag defaults to
		// false in that case.
		if(this.getIntent().getExtras()!=null){
			isFavResult = getIntent().getExtras().getBoolean("isFavResult",false);
		}else{
			isFavResult = false;
		}

		// Favorites mode relabels both the layout's title view and the window title, replacing the
		// hotel_list_name title set above.
		if (isFavResult){
			((TextView) findViewById(R.id.title)).setText("Favorites");
			setTitle("Favorites");
		}

		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// The position indexes hotelDisplayList, which updateDisplayList keeps in
						// the same order as the adapter's rows; the "No Hotels Found" row is not in it.
						if (position >= hotelDisplayList.size()) {
							return;
						}
						// The hotel goes to HotelDetail as a HotelX copy under the hotelX key.
						// This list stays on the back stack.
						Hotel hotel = hotelDisplayList.get(position);
						HotelX hotelX = transferBasicFields(hotel);
						Intent i = new Intent(v.getContext(),
								HotelDetail.class);
						i.putExtra("hotelX", hotelX);
						startActivity(i);
						FlurryLog.addLog("ACTION_SHOW_HOTEL_DETAIL", "FROM", "LIST");
					}
				});

		// The user may be null. The adapter then treats favorites as disabled and hides every
		// favorite marker.
		preferences = Preferences.getInstance();
		user = ServiceFactory.getAuthenticationSvcSharedInstance().getAuthenticatedUser();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Order matters: refreshData must load hotels before updateDisplayList calls hotels.filter
		// and hotels.sort. Because the list is rebuilt on every resume, it reflects whatever the
		// service holds now.
		refreshData();
		updateDisplayList();
		
		if(isFavResult){
			// Starts true and becomes false at the first hotel flagged favorite. For example,
			// three displayed hotels all with isFav false, or an empty list, leave it true, and
			// the alert is shown with a listener that finishes this screen.
			boolean isEmptyFav = true;
			for(Hotel ht:hotelDisplayList){
				if(ht.isFav()){
					isEmptyFav=false;
					break;
				}
			}
			
			if(isEmptyFav){
				//show alert
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();				
					}
				};
				showInfo(getString(R.string.no_fav_alert_title), getString(R.string.no_fav_alert), listener);
			}
			
		}
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false in favorites mode suppresses the options menu entirely. Otherwise the
		// menu whose items onOptionsItemSelected handles is inflated.
		boolean out=true;
		if(isFavResult)
			out=false;
		else{
			MenuInflater inflater = this.getMenuInflater();
			inflater.inflate(R.menu.hotel_list_view_menu, menu);
			out=true;
		}
		
		return out;
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		boolean out=true;
		if(isFavResult)
			out=false;
		else{			
			
			// The sort item is removed whenever the service reports that the current results lack
			// pricing. Since this runs before the menu is shown, the item's presence follows the
			// latest results.
			if(!ServiceFactory.getHotelSvcSharedInstance().getSearchResultsHasPricingInformation())
				menu.removeItem(R.id.hotel_list_menu_sort);
			
			out=true;
		}		
		return out;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean out = false;

		// Handle item selection
		switch (item.getItemId()) {
		// Sends the currently displayed, filtered and sorted hotels to the map screen as HotelX
		// copies, without finishing this list.
		case R.id.hotel_list_menu_toggle_view:
			Intent i = new Intent(
					this.getApplicationContext(),
					HotelMap.class);
			ArrayList<HotelX> alhx = this.getHotelXArray();
			i.putExtra("alhx", alhx);
			startActivity(i);
			out = true;
			break;

		case R.id.hotel_list_menu_sort:
			this.presentSortingOptionsDialog();
			out = true;
			break;

		case R.id.hotel_list_menu_filter:
			this.presentFilterOptionsDialog();
			out = true;
			break;

		case R.id.hotel_list_menu_search:
			FlurryLog.addLog("ACTION_SEARCH_BUTTON");
			
			// Unlike the map toggle, starting a new search finishes this list, so it is removed
			// from the back stack.
			Intent searchIntent = new Intent(this, Search.class);
			startActivity(searchIntent);
			finish();
			out = true;
			break;

		default:
			out = super.onOptionsItemSelected(item);
			break;
		}

		return out;
	}
	
	/**
	 * Both values are read fresh from the shared hotel service, so hotels may point to a newer
	 * results object after each resume.
	 */
	private void refreshData() {
		hotels = ServiceFactory.getHotelSvcSharedInstance().getSearchResults();
		isShowCheckINN=ServiceFactory.getHotelSvcSharedInstance().isShowCertified();
	}

	private void presentFilterOptionsDialog() {
		FlurryLog.addLog("ACTION_SHOW_FILTER_OPTIONS");
		// A new Dialog and new checkbox views are created on every open. The checkbox fields are
		// repointed to the latest views, which the apply handler reads.
		amenityListDialog = new Dialog(this);

		final View dialogContentView = getLayoutInflater().inflate(
				R.layout.hotel_list_filter_dialog, null);

		filterOnBreakfastCheckbox = (CheckBox) dialogContentView
				.findViewById(R.id.listFilterBreakfastAmenity);
		filterOnInternetCheckbox = (CheckBox) dialogContentView
				.findViewById(R.id.listFilterHighSpeedInternetAmenity);
		filterOnTruckParkingCheckbox = (CheckBox) dialogContentView
				.findViewById(R.id.listFilterTruckParkingAmenity);
		filterCheckINN = (CheckBox) dialogContentView
				.findViewById(R.id.listCheckInn);

		// The boxes start from the saved Preferences values, so reopening the dialog shows the
		// filters currently in force.
		final Preferences preferences = this.preferences;
		filterOnBreakfastCheckbox.setChecked(preferences.getFilterOnBreakfast());
		filterOnInternetCheckbox.setChecked(preferences
				.getFilterOnInternet());
		filterOnTruckParkingCheckbox.setChecked(preferences
				.getFilterOnTruckParking());
		filterCheckINN.setChecked(preferences.getFilterOnCheckINN());
		
		// When CheckINN cannot be offered, the box is hidden and unchecked, so apply records false
		// for it. If the saved value was true, that counts as a change, and the list is refiltered
		// without that filter.
		if(isEnableFilterCheckINN())
			filterCheckINN.setVisibility(View.VISIBLE);
		else{
			filterCheckINN.setVisibility(View.GONE);
			filterCheckINN.setChecked(false);
		}

		Button applyFiltersButton = (Button) dialogContentView
				.findViewById(R.id.applyAmenityFilter);
		applyFiltersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				amenityListDialog.dismiss();
				boolean filterOnBreakfast = filterOnBreakfastCheckbox
						.isChecked();
				boolean filterOnHighSpeedInternet = filterOnInternetCheckbox
						.isChecked();
				boolean filterOnTruckParking = filterOnTruckParkingCheckbox
						.isChecked();
				boolean filterOnCheckINN = filterCheckINN.isChecked();
				
				// The checked states are compared against the singleton's saved values. The list
				// is refiltered only if at least one of the four flags differs, while the log
				// event below fires on every apply.
				Preferences preferences = Preferences.getInstance();

				if (preferences.getFilterOnBreakfast() != filterOnBreakfast
						|| preferences.getFilterOnInternet() != filterOnHighSpeedInternet
						|| preferences.getFilterOnTruckParking() != filterOnTruckParking
						|| preferences.getFilterOnCheckINN() != filterOnCheckINN) {

					// Save filter state.
					preferences.setFilterOnBreakfast(filterOnBreakfast);
					preferences.setFilterOnInternet(filterOnHighSpeedInternet);
					preferences.setFilterOnTruckParking(filterOnTruckParking);
					preferences.setFilterOnCheckINN(filterOnCheckINN);

					// Refilters from the full hotels results with the new flags, then re-sorts
					// using the saved order.
					updateDisplayList();
				}
				
				FlurryLog.addLog("ACTION_APPLY_FILTER", 
						"BREAKFAST", FlurryLog.getBoolean(filterOnBreakfast),
						"INTERNET", FlurryLog.getBoolean(filterOnHighSpeedInternet), 
						"TRUCK_PARKING", FlurryLog.getBoolean(filterOnTruckParking),
						"CHECKINN", FlurryLog.getBoolean(filterOnCheckINN));
			}
		});

		Button cancelFiltersButton = (Button) dialogContentView
				.findViewById(R.id.cancelAmenityFilter);
		cancelFiltersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				amenityListDialog.dismiss();
			}
		});

		amenityListDialog.setContentView(dialogContentView);
		amenityListDialog.setTitle(getResources().getString(
				R.string.amenity_filters_dialog_title));
		amenityListDialog.setCancelable(true);
		amenityListDialog.show();

	}
	
	/**
	 * False whenever no search results are loaded; otherwise it follows the service's certified
	 * flag.
	 */
	boolean isEnableFilterCheckINN(){
		return hotels!=null?isShowCheckINN:false;
	}

	private void presentSortingOptionsDialog() {
		sortOrderDialog = new Dialog(this);

		final View dialogContentView = getLayoutInflater().inflate(
				R.layout.hotel_sort_option_dialog, null);

		sortByDistance = (RadioButton) dialogContentView
				.findViewById(R.id.listSortByDistance);
		sortByRate = (RadioButton) dialogContentView
				.findViewById(R.id.listSortByRates);

		// Both radio buttons are set from one flag as opposites, so exactly one starts checked and
		// rate order simply means not sorting by distance.
		Preferences preferences = this.preferences;
		sortByDistance.setChecked(preferences.getSortByDistance());
		sortByRate.setChecked(!preferences.getSortByDistance());

		final Button applyFiltersButton = (Button) dialogContentView
				.findViewById(R.id.applyAmenityFilter);
		applyFiltersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				sortOrderDialog.dismiss();
				// The fields are reached through HotelList.this because the local booleans shadow
				// their names.
				boolean sortByDistance = HotelList.this.sortByDistance
						.isChecked();
				boolean sortByRate = HotelList.this.sortByRate.isChecked();
				
				if(sortByDistance)
					FlurryLog.addLog("ACTION_HOTELS_SORT_BY_DISTANCE");
				if(sortByRate)
					FlurryLog.addLog("ACTION_HOTELS_SORT_BY_RATES");
				
				// Only a real change of order writes the preference and re-sorts. For example,
				// with distance saved and rate checked, the flag becomes false and the current
				// rows are re-sorted; pressing apply with distance still checked does nothing.
				Preferences preferences = Preferences.getInstance();
				if (preferences.getSortByDistance()) {
					if (sortByRate) {
						preferences.setSortByDistance(false);
						updateDisplayList(true);
					}
				} else if (sortByDistance) {
					preferences.setSortByDistance(true);
					updateDisplayList(true);
				}
			}
		});

		Button cancelFiltersButton = (Button) dialogContentView
				.findViewById(R.id.cancelAmenityFilter);
		cancelFiltersButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				sortOrderDialog.dismiss();
			}
		});

		sortOrderDialog.setContentView(dialogContentView);
		sortOrderDialog.setTitle(getResources().getString(
				R.string.sort_order_dialog_title));
		sortOrderDialog.setCancelable(true);
		sortOrderDialog.show();

	}

	private void updateDisplayList() {
		updateDisplayList(false);
	}

	/**
	 * Favorites mode uses the service's default favorites list as is. Otherwise, sortOnly false
	 * filters the full results with the four saved flags, and sortOnly true reuses a copy of the
	 * rows already shown, keeping their filtering. Either list is then passed to hotels.sort as a
	 * Vector with the saved sort flag, and the returned list becomes the new display order.
	 */
	private void updateDisplayList(boolean sortOnly) {
		
		
		ArrayList<Hotel> filteredList ;
		
		if(isFavResult){
			filteredList = ServiceFactory.getHotelSvcSharedInstance().getDefaultFavList();
		}else{
			ArrayList<Hotel> hotelFilteredList;
			if (!sortOnly)
				hotelFilteredList = hotels.filter(
						preferences.getFilterOnBreakfast(),
						preferences.getFilterOnInternet(),
						preferences.getFilterOnTruckParking(),
						preferences.getFilterOnCheckINN());
			else
				hotelFilteredList = getHotelDisplayList();
	
			filteredList = hotels.sort(new Vector<Hotel>(hotelFilteredList),
					preferences.getSortByDistance());
		}
		
		
		
		// The display list is stored before the placeholder row below is added. The adapter adds
		// that row to filteredList itself, so the placeholder never enters hotelDisplayList.
		setHotelDisplayList(filteredList);
		
		HotelArrayAdapter haa = new HotelArrayAdapter(this,
				R.layout.search_result_list_cell, filteredList);
		if (haa.isEmpty()) {
			Hotel emptyHotelListMsg = new Hotel();
			emptyHotelListMsg.setName("No Hotels Found. Try search again.");
			Address address = new Address();
			address.setCity("");
			address.setPostalCode("");
			address.setStateProvince("");
			address.setStreet("");
			address.setStreet2("");
			address.setStreet3("");
			emptyHotelListMsg.setAddress(address);
			haa.add(emptyHotelListMsg);
		}
		// A new adapter is built and installed on every update instead of changing the previous
		// one.
		setListAdapter(haa);
	}

	// forces the overflow menu to show even on devices with a hardware menu key
	private void getOverflowMenu() {

		// Through reflection, sets the sHasPermanentMenuKey field of the ViewConfiguration for
		// this context to false. Any exception, such as the field being absent, is caught and only
		// printed, leaving menu behavior as it was.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps its own reference to the list passed in. Because ArrayAdapter adds to that same list,
	 * getView sees rows appended through add, such as the empty-result placeholder.
	 */
	private class HotelArrayAdapter extends ArrayAdapter<Hotel> {

		private ArrayList<Hotel> items;

		public HotelArrayAdapter(Context context, int textViewResourceId,
				ArrayList<Hotel> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses convertView when one is given. In favorites mode, non-favorite hotels get the
		 * null_item layout; otherwise both branches fill the name, badge, favorite marker,
		 * pricing, address and distance in the same way.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.search_result_list_cell, null);
			}
			Hotel hotel = items.get(position);

			if (isFavResult) {
				if (!hotel.isFav()) {
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = li.inflate(R.layout.null_item, null);
					// The layout resource id is set as a view id so that a recycled row can be
					// recognized. The checks below then inflate a fresh cell before looking up the
					// cell's child views.
					v.setId(R.layout.null_item);
				} else {
					if (v.getId() == R.layout.null_item) {
						LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = li.inflate(R.layout.search_result_list_cell, null);
					}
					if (hotel != null) {
						TextView tvHotelName = (TextView) v
								.findViewById(R.id.searchResultListCellHotelName);
						TextView tvDistanceFromSearchOrigin = (TextView) v
								.findViewById(R.id.searchResultListCellHotelDistance);
						TextView tvHotelStreetAddress = (TextView) v
								.findViewById(R.id.searchResultListCellHotelStreetAddress);
						TextView tvHotelCityStateZip = (TextView) v
								.findViewById(R.id.searchResultListCellHotelStreetCityStateZip);
						ImageView favority = (ImageView) v.findViewById(R.id.favority);

			
						if (tvHotelName != null) {
							tvHotelName.setText(hotel.getName());
						}
						
						ImageView checkinnImage = (ImageView) v.findViewById(R.id.checkinn);
						if(isShowCheckINN){
							// A getCertCheckINNImage value of -1 means no badge. INVISIBLE, unlike
							// GONE, keeps the badge's space in the row.
							if(hotel.getCertCheckINNImage()!=-1){
								checkinnImage.setVisibility(View.VISIBLE);
								checkinnImage.setImageResource(hotel.getCertCheckINNImage());
							}
							else
								checkinnImage.setVisibility(View.INVISIBLE);
						}else
							checkinnImage.setVisibility(View.INVISIBLE);
						
						// Distance stays hidden in favorites mode, though its text is still set
						// below.
						if(isFavResult) tvDistanceFromSearchOrigin.setVisibility(View.GONE);
						
						// Favorite markers appear only for a non-null user with favorites enabled,
						// and then only on hotels flagged favorite.
						if(user!=null && user.isEnableFav()){
							favority.setVisibility(hotel.isFav()?View.VISIBLE:View.GONE);
						}else{
							favority.setVisibility(View.GONE);
						}
						
			
						if (hotel.hasListSummaryPricing()) {
							ListViewRates listSummaryPricing = hotel
									.getListViewRates();

							LinearLayout pricingContainer = new LinearLayout(
									HotelList.this);
							LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							pricingContainer.setLayoutParams(p);
							pricingContainer.setOrientation(LinearLayout.VERTICAL);

							// The first rate line is bold in the pms_484c color and later lines
							// are grey, all at 12sp. For example, three list-view rates give one
							// bold line followed by two grey ones, stacked vertically.
							int pricingIndex = 1;
							for (SortedTextItem item : listSummaryPricing) {
								TextView textView = new TextView(
										HotelList.this);
								textView.setTextSize(12.0f);

								if (pricingIndex == 1) {
									textView.setTextColor(getResources()
											.getColor(R.color.pms_484c));
									textView.setTypeface(null, Typeface.BOLD);
								} else
									textView.setTextColor(getResources()
											.getColor(R.color.grey));

								textView.setText(item.getTextValue());
								pricingContainer.addView(textView);
								pricingIndex++;
							}

							FrameLayout pricingFrame = (FrameLayout) v
									.findViewById(R.id.searchResultListCellPricingFrame);
							// If the frame already holds one child, such as the container left on
							// a recycled row, that child is removed before the new container is
							// added.
							int childCount = pricingFrame.getChildCount();
							if (childCount == 1)
								pricingFrame.removeViewAt(0);
							pricingFrame.addView(pricingContainer);
						} else {
							// A recycled cell drops the previous row's rates.
							((FrameLayout) v.findViewById(R.id.searchResultListCellPricingFrame)).removeAllViews();
						}
				
						Address hotelAddress = hotel.getAddress();
						if (hotelAddress != null) {
							if (tvHotelStreetAddress != null)
								tvHotelStreetAddress.setText(hotelAddress
										.getStreet());
							if (tvHotelCityStateZip != null ) {
								// Builds "City, State Postal"; for example, city Springfield,
								// state IL and code 62701 give "Springfield, IL 62701".
								StringBuilder sb = new StringBuilder(
										hotelAddress.getCity()).append(", ").append(
										hotelAddress.getStateProvince()).append(" ").append(
										hotelAddress.getPostalCode());
								tvHotelCityStateZip.setText(sb);
							}
						}
				
						if (tvDistanceFromSearchOrigin != null) {
							// Double.toString prints the raw value, so 2.5 shows as "2.5 miles"
							// and 3 as "3.0 miles".
							tvDistanceFromSearchOrigin
									.setText(Double.toString(hotel.getDistanceFromOrigin())
											+ " miles");
						}
					}

				}
			} else {
				// A recycled null_item view is replaced by a fresh cell before its child views are
				// looked up.
				if (v.getId() == R.layout.null_item) {
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = li.inflate(R.layout.search_result_list_cell, null);
				}
				if (hotel != null) {
					TextView tvHotelName = (TextView) v
							.findViewById(R.id.searchResultListCellHotelName);
					TextView tvDistanceFromSearchOrigin = (TextView) v
							.findViewById(R.id.searchResultListCellHotelDistance);
					TextView tvHotelStreetAddress = (TextView) v
							.findViewById(R.id.searchResultListCellHotelStreetAddress);
					TextView tvHotelCityStateZip = (TextView) v
							.findViewById(R.id.searchResultListCellHotelStreetCityStateZip);
					ImageView favority = (ImageView) v.findViewById(R.id.favority);

		
					if (tvHotelName != null) {
						tvHotelName.setText(hotel.getName());
					}

					ImageView checkinnImage = (ImageView) v.findViewById(R.id.checkinn);
					if(isShowCheckINN){
						if(hotel.getCertCheckINNImage()!=-1){
							checkinnImage.setVisibility(View.VISIBLE);
							checkinnImage.setImageResource(hotel.getCertCheckINNImage());
						}
						else
							checkinnImage.setVisibility(View.INVISIBLE);
					}else
						checkinnImage.setVisibility(View.INVISIBLE);

					if(isFavResult) tvDistanceFromSearchOrigin.setVisibility(View.GONE);

					if(user!=null && user.isEnableFav()){
						favority.setVisibility(hotel.isFav()?View.VISIBLE:View.GONE);
					}else{
						favority.setVisibility(View.GONE);
					}
					
					// Uses the same pricing layout as the favorites branch: a bold first line,
					// grey later lines, and any previous container cleared first.
					if (hotel.hasListSummaryPricing()) {
						ListViewRates listSummaryPricing = hotel
								.getListViewRates();

						LinearLayout pricingContainer = new LinearLayout(
								HotelList.this);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						pricingContainer.setLayoutParams(p);
						pricingContainer.setOrientation(LinearLayout.VERTICAL);

						int pricingIndex = 1;
						for (SortedTextItem item : listSummaryPricing) {
							TextView textView = new TextView(HotelList.this);
							textView.setTextSize(12.0f);

							if (pricingIndex == 1) {
								textView.setTextColor(getResources().getColor(
										R.color.pms_484c));
								textView.setTypeface(null, Typeface.BOLD);
							} else
								textView.setTextColor(getResources().getColor(
										R.color.grey));

							textView.setText(item.getTextValue());
							pricingContainer.addView(textView);
							pricingIndex++;
						}

						FrameLayout pricingFrame = (FrameLayout) v
								.findViewById(R.id.searchResultListCellPricingFrame);
						int childCount = pricingFrame.getChildCount();
						if (childCount == 1)
							pricingFrame.removeViewAt(0);
						pricingFrame.addView(pricingContainer);
					} else {
						((FrameLayout) v.findViewById(R.id.searchResultListCellPricingFrame)).removeAllViews();
					}
					Address hotelAddress = hotel.getAddress();
					if (hotelAddress != null) {
						if (tvHotelStreetAddress != null)
							tvHotelStreetAddress.setText(hotelAddress
									.getStreet());
						if (tvHotelCityStateZip != null) {
							StringBuilder sb = new StringBuilder(
									hotelAddress.getCity()).append(", ").append(
									hotelAddress.getStateProvince()).append(" ").append(
									hotelAddress.getPostalCode());
							tvHotelCityStateZip.setText(sb);
						}
					}
					if (tvDistanceFromSearchOrigin != null) {
						tvDistanceFromSearchOrigin.setText(Double
								.toString(hotel.getDistanceFromOrigin())
								+ " miles");
					}

				}
			}

			return v;
		}

	}

	/**
	 * Returns the fixed action name VIEW_HOTELS_LIST for this screen, overriding the method the
	 * base activity declares.
	 */
	@Override
	public String getTimeAction() {
		return "VIEW_HOTELS_LIST";
	}
}
