/*
 * Shows the hotels passed in through the launching intent as markers on a Google map, centers the
 * camera on the middle of their bounding box once the map view has laid out, and opens a detail
 * screen when a marker's info window is tapped. The activity is also the map's location source:
 * locateMe seeds the position from the last known network fix, then asks the best enabled
 * fine-accuracy provider for one update, which onLocationChanged forwards to the listener the map
 * handed over in activate. A GPS request is cut off after 15 seconds by GPSTimer, and onPause
 * detaches the source, stops updates and cancels that timer, while onResume runs locateMe again.
 */
package com.pelrovel.hotellocator.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zenrevex.hotellocator.android.ViewHelper;
import com.zenrevex.hotellocator.android.model.entity.HotelX;
import com.zenrevex.hotellocator.log.FlurryLog;
import com.pelrovel.hotellocator.android.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class HotelMap extends FragmentActivity implements
        GoogleMap.OnInfoWindowClickListener, LocationSource, LocationListener,
        GoogleMap.OnCameraChangeListener {
    private GoogleMap mMap;
    private UiSettings mUiSettings;
    private Context mContext;
    /**
     * Fallback center, used when no last known network location exists or locateMe fails with an
     * exception.
     */
    private static final double LATITUDE_CENTER_NORTH_AMERICA = 36.527295; // roughly
                                                                           // Oklahoma's
                                                                           // latitude
    private static final double LONGITUDE_CENTER_NORTH_AMERICA = -97.485353; // roughly
                                                                             // Oklahoma's
                                                                             // longitude
    private static final LatLng CENTER = new LatLng(
            LATITUDE_CENTER_NORTH_AMERICA, LONGITUDE_CENTER_NORTH_AMERICA);
    /**
     * The same zoom is used whether the hotels are a block apart or far apart.
     */
    private static final float DEFAULT_ZOOM_LEVEL = 12;
    /**
     * Last known network location taken in locateMe, possibly null; activate replays it to the map
     * so a position shows before any fresh fix arrives.
     */
    private Location currentLoc;
    private LatLng currentMapCenter = CENTER;
    private Criteria mCriteria;
    /**
     * Created only when the chosen provider is GPS, so it stays null on network-only requests.
     */
    private Handler gpsTimeoutHandler = null;
    /**
     * Hotels from the intent extra "alhx"; populateMap turns them into markers and
     * onInfoWindowClick searches them to map a tapped marker back to its hotel.
     */
    private ArrayList<HotelX> alhx = null;
    ViewHelper viewHelper;

    /**
     * set the activity title programmatically
     */
    @Override
    public void setTitle(CharSequence title) {
        // ViewHelper gets the first chance to show the title; when it reports false the framework
        // title is set instead.
        if (!viewHelper.setTitle(title)) /*
                                          * ViewHelper doesn't set the Title,
                                          * use the default
                                          */{
            super.setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getApplicationContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_map);
        // add action bar
        this.viewHelper = new ViewHelper(this);
        this.viewHelper.setUpActionBar();
        // set action bar title
        this.setTitle(getString(R.string.hotel_detail_name));
        FragmentManager myFragmentManager = getSupportFragmentManager();
        SupportMapFragment mySupportMapFragment = (SupportMapFragment) myFragmentManager
                .findFragmentById(R.id.mapview);
        mMap = mySupportMapFragment.getMap();

        // The map view is watched for its first global layout, because the camera is positioned
        // only once the view has a size; the listener removes itself so it runs exactly once.
        final View mapView = getSupportFragmentManager()
                .findFragmentById(R.id.mapview).getView();
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @SuppressLint("NewApi")
                        // We check which build version we are using.
                        @Override
                        public void onGlobalLayout() {
                            // Below Jelly Bean only the older removeGlobalOnLayoutListener name
                            // exists, hence the version check and the lint suppression above.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mapView.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            } else {
                                mapView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                            onMapFinishedLoading();
                        }

                    });
        }

         // The map is configured before the hotels are read; populateMap fills the bounding box
         // during onCreate, ahead of the layout callback that uses it.
         setUpMap();

        // Unchecked cast of the serialized extra; an intent without "alhx" leaves the list null.
        alhx = (ArrayList<HotelX>) getIntent().getSerializableExtra("alhx");

        populateMap();
    }

    /**
     * Centers only if populateMap moved the bounds off their start values; with no hotels the
     * check fails and the camera stays put. Example: hotels at (40, -100) and (42, -96) give a
     * center of (41, -98) at zoom 12.
     */
    protected void onMapFinishedLoading() {
        mMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapview)).getMap();
        /*
         * Because we are showing many hotels, the center of the map should be
         * the center of markers, so find the marker centers first
         */
        if (mMap != null && latMax > -90 && latMin < 90 && lngMax > -180
                && lngMin < 180) {
            currentMapCenter = new LatLng((latMax + latMin ) / 2, 
                                          (lngMax + lngMin ) / 2);
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(
                    currentMapCenter, DEFAULT_ZOOM_LEVEL);
            mMap.moveCamera(camera);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map may still be null from onCreate, so it is fetched again before locateMe tries to
        // attach the location source to it.
        if (mMap == null) {
            SupportMapFragment mySupportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapview);
            mMap = mySupportMapFragment.getMap();
        }
        locateMe();
    }

    @Override
    protected void onPause() {
        if (mMap != null) {
            // Detaching the source makes the map call deactivate, so it stops receiving positions
            // while paused.
            mMap.setLocationSource(null);
        }
        // Drops any pending single update; locateMe in onResume requests a new one.
        mLocationManager.removeUpdates(this);
        if (gpsTimeoutHandler != null) {
            // locateMe in onResume starts a new timer.
            gpsTimeoutHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Forwards the fix to the map's blue dot, then removes updates so each locateMe call
        // yields at most one fix.
        if (mLocationListener != null) {
            mLocationListener.onLocationChanged(loc);
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Called by the map after locateMe registers this activity as its location source; the cached
     * last known location is pushed at once so the map need not wait for a new fix.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mLocationListener = listener;
        if (this.currentLoc != null) {
            this.mLocationListener.onLocationChanged(this.currentLoc);
        }
    }

    @Override
    public void deactivate() {
        // With the listener cleared, onLocationChanged still removes updates but no longer reaches
        // the map.
        mLocationListener = null;
    }

    @Override
    public void onInfoWindowClick(Marker markerSite) {
        int nLatHelper;
        int nLngHelper;
        HotelX hotelX = null;
        // Positions are compared at 0.001-degree precision, truncated toward zero: 36.52789
        // becomes 36527 and -97.48536 becomes -97485.
        nLatHelper = (int) (markerSite.getPosition().latitude * 1000);
        nLngHelper = (int) (markerSite.getPosition().longitude * 1000);

        int nLatHelper2;
        int nLngHelper2;
        // The first hotel in list order whose truncated coordinates match wins, so two hotels in
        // the same 0.001-degree cell both open the first one.
        for (HotelX hx : alhx) {
            nLatHelper2 = (int) (hx.getLatitude() * 1000);
            nLngHelper2 = (int) (hx.getLongitude() * 1000);
            if (nLatHelper2 == nLatHelper && nLngHelper2 == nLngHelper) {
                hotelX = hx;
                break;
            }
        }

        // If no hotel matches, the tap does nothing.
        if (hotelX != null) {
            Intent i = new Intent(mContext, HotelDetail.class);
            i.putExtra("hotelX", hotelX);
            startActivity(i);
            FlurryLog.addLog("ACTION_SHOW_HOTEL_DETAIL", "FROM", "MAP");
        }
    }

    private void setUpMap() {
        if (mMap != null) {
            // A failure to register either listener is printed and the remaining map setup still
            // runs.
            try {
                mMap.setOnInfoWindowClickListener(this);
                mMap.setOnCameraChangeListener(this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mMap.setTrafficEnabled(true);
            mUiSettings = mMap.getUiSettings();
            if (mUiSettings != null) {
                mUiSettings.setZoomControlsEnabled(true);
                mUiSettings.setCompassEnabled(true);
                mUiSettings.setMyLocationButtonEnabled(true);
                // The my-location layer draws whatever this activity supplies as location source
                // once locateMe sets it.
                mMap.setMyLocationEnabled(true);
                mUiSettings.setScrollGesturesEnabled(true);
                mUiSettings.setZoomGesturesEnabled(true);
                // Tilt and rotation stay off so the map remains flat and north-up.
                mUiSettings.setTiltGesturesEnabled(false);
                mUiSettings.setRotateGesturesEnabled(false);
            }
            // When the map exists, locateMe runs here and again from onResume on first launch,
            // each call requesting one update.
            locateMe();
        }
    }

    /**
     * The bounding box starts inverted, with each max at its lower limit and each min at its upper
     * limit, so the first hotel sets all four values; onMapFinishedLoading treats unchanged values
     * as "no hotels".
     */
    double latMax = -90;
    double latMin = 90;
    double lngMax = -180;
    double lngMin = 180;

    protected void populateMap() {
        if (mMap != null) {
            // Clears earlier markers before the hotel list is drawn.
            mMap.clear();
            double lat = 0;
            double lng = 0;
            for (HotelX hx : alhx) {
                lat = hx.getLatitude();
                lng = hx.getLongitude();
                if (lat > latMax) {
                    latMax = lat;
                }
                if (lat < latMin) {
                    latMin = lat;
                }
                if (lng > lngMax) {
                    lngMax = lng;
                }
                if (lng < lngMin) {
                    lngMin = lng;
                }
                BitmapDescriptor dr = BitmapDescriptorFactory
                        .fromResource(R.drawable.house_map_marker);
                String street = hx.getAddress().getStreet();
                String street2 = hx.getAddress().getStreet2();
                String street3 = hx.getAddress().getStreet3();
                String city = hx.getAddress().getCity();
                String state = hx.getAddress().getStateProvince();
                String zip = hx.getAddress().getPostalCode();

                // Empty or null parts are skipped; e.g. street "1 Main", no street2 or street3,
                // city "Tulsa", state "OK", zip "74101" gives "1 Main\nTulsa, OK 74101". The line
                // break is always added, even with no street or city.
                String address = "";
                address = address + ((street != null && street.length() > 0) ? street : "");
                address = address + ((street2 != null && street2.length() > 0) ? ", " + street2 : "");
                address = address + ((street3 != null && street3.length() > 0) ? ", " + street3 : "");
                address = address + "\n";
                address = address + ((city != null && city.length() > 0) ? city : "");
                address = address + ((state != null && state.length() > 0) ? ", " + state : "");
                address = address + ((zip != null && zip.length() > 0) ? " " + zip : "");

                // The marker position is the same latitude and longitude that onInfoWindowClick
                // later truncates to find the hotel.
                mMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
                                                  .title(hx.getName())
                                                  .snippet(address)
                                                  .draggable(false).visible(true)
                                                  .icon(dr));
            }
        }
    }

    LocationManager mLocationManager = null;
    OnLocationChangedListener mLocationListener = null;

    /**
     * Posted with a delay by locateMe to end a GPS request that has not produced a fix.
     */
    class GPSTimer implements Runnable {

        @Override
        public void run() {
            gpsStopListening();
        }

    }

    /**
     * Removing updates ends any pending single request without a fix, leaving currentLoc at the
     * last known value.
     */
    public void gpsStopListening() {
        if (this.mLocationManager != null) {
            this.mLocationManager.removeUpdates(this);
        }
    }

    private void locateMe() {
        try {
            // The criteria are built once and reused on every resume: fine accuracy, with
            // providers that may cost money excluded.
            if (mCriteria == null) {
                mCriteria = new Criteria();
                mCriteria.setAccuracy(Criteria.ACCURACY_FINE);
                mCriteria.setCostAllowed(false);
            }
            if (mLocationManager == null) {
                mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            }

            if (mLocationManager != null) {
                // The seed position always comes from the network provider, whichever provider is
                // later chosen for the live update.
                Location loc = mLocationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                currentLoc = loc;
                if (loc != null) {
                    currentMapCenter = new LatLng(loc.getLatitude(),
                                                  loc.getLongitude());
                } else {
                    currentMapCenter = CENTER;
                }
                if (mMap != null) {
                    // Registering as source makes the map call activate, which replays currentLoc.
                    mMap.setLocationSource(this);
                    mMap.setMyLocationEnabled(true);
                }
                // Passing true limits the choice to enabled providers; null means none qualifies
                // and no update is requested.
                String strProvider = mLocationManager.getBestProvider(
                        mCriteria, true);
                if (strProvider != null) {
                    // Only a GPS request gets the 15000 ms timeout; a network request waits until
                    // a fix arrives or onPause removes it.
                    if (strProvider.compareTo(LocationManager.GPS_PROVIDER) == 0) {
                        // The Handler binds to the calling thread's looper, so GPSTimer runs on
                        // the thread that called locateMe.
                        gpsTimeoutHandler = new Handler();
                        gpsTimeoutHandler.postDelayed(new GPSTimer(), 15000);
                    }

                    // A null looper delivers the callback on the calling thread's looper.
                    mLocationManager.requestSingleUpdate(strProvider, this,
                            null);
                }
            }
        } catch (Exception e) {
            // Any failure while locating falls back to the fixed center.
            currentMapCenter = CENTER;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryLog.start(this);
        // getTimeAction names the timed log that onStart opens and onStop closes.
        if (getTimeAction() != null) {
            FlurryLog.startTimedLog(getTimeAction());
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryLog.stop(this);
        if(getTimeAction() != null)
            FlurryLog.endTimedLog(getTimeAction());
    }

    public String getTimeAction() {
        return "VIEW_HOTELS_MAP";
    }
    
}
