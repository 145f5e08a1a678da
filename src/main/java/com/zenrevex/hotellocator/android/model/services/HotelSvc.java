/*
 * Runs one hotel search at a time and keeps its results for callers to read. A fetch by
 * coordinates or by address starts only in the READY state, then marks SEARCH_IN_PROGRESS, stores
 * the delegate and invokes a ServiceProxy. On success a worker thread parses the response, fills
 * the hotels map and the set of result ids, and posts the outcome to the delegate through
 * hotelSvcHandler. On failure the handler maps the status to an exception and posts that instead.
 * Each path returns the state to READY, and addFavListResult can also replace the result set with
 * a favourites list.
 */
package com.zenrevex.hotellocator.android.model.services;

import android.content.Context;
import android.os.Handler;

import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.Hotels;
import com.zenrevex.hotellocator.android.model.resources.LocatorAddress;
import com.zenrevex.hotellocator.android.model.resources.LocatorCoordinate;
import com.zenrevex.hotellocator.android.model.services.delegates.SearchDelegate;
import com.zenrevex.hotellocator.android.model.services.parsers.SearchResultParser;
import com.sesc.services.customexceptions.CLCApplicationException;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class HotelSvc {
    private static final String TAG = "CLCHotelLocator::HotelSvc:";
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so delegate
     * callbacks are posted to that thread.
     */
    Handler hotelSvcHandler = new Handler();
    private Context applicationContext;
    /**
     * hotels maps each identity to its Hotel, and searchResults holds the ids of the current
     * result set, which are looked up in hotels when the results are read.
     */
    private Hashtable<Integer, Hotel> hotels;
    private HashSet<Integer> searchResults;
    private ServiceProxy searchProxy;
    private SearchDelegate searchDelegate;
    private HotelServiceState hotelServiceState;
    private boolean searchResultsHasPricingInformation;
    private boolean searchRequestCancelled;
    private double searchOriginLatitude;
    private double searchOriginLongitude;
    private String showCertified;
	List<Hotel> favHotelList;

    /**
     * Returns null until addFavListResult has stored a list, and the cast requires that list to be
     * an ArrayList.
     */
    public ArrayList<Hotel> getDefaultFavList(){
    	return (ArrayList<Hotel>)favHotelList;
    }
    
    public void setShowCertified(String s){
    	this.showCertified = s;
    }
    
    public boolean isShowCertified(){
    	// True only when the stored flag equals Y ignoring case; null or any other value gives
    	// false.
    	return "Y".equalsIgnoreCase(showCertified);
    }
    
    protected HotelSvc(Context applicationContext) {
        // Stores the application context of whatever context is given; the search result parser
        // receives it later.
        this.applicationContext = applicationContext.getApplicationContext();
        this.searchResults = new HashSet<Integer>();
        this.hotels = new Hashtable<Integer, Hotel>();
        this.hotelServiceState = HotelServiceState.READY;
    }

    protected synchronized HotelServiceState getServiceState() {
        return this.hotelServiceState;
    }

    protected synchronized void setServiceState(HotelServiceState state) {
        this.hotelServiceState = state;
    }

    protected boolean isSearchRequestCancelled() {
        return this.searchRequestCancelled;
    }

    protected void setSearchRequestCancelled(boolean cancelled) {
        this.searchRequestCancelled = cancelled;
    }

    public boolean getSearchResultsHasPricingInformation() {
        return this.searchResultsHasPricingInformation;
    }

    public synchronized Hotels getSearchResults() {
    	Hotels result;
        // Identifiers with no entry in the hotels map are skipped, so the returned Hotels can hold
        // fewer items than searchResults.
        if(this.searchResults != null) {
        	result = new Hotels(this.searchResults.size());
            for(Integer hotelIdentifier : this.searchResults) {
                Hotel target = this.hotels.get(hotelIdentifier);
                if(target != null) {
                    result.addHotel(target);
                }
            }
        } else {
            result = new Hotels();
        }
        return result;
    }

    public synchronized double getSearchOriginLatitude() {
        return this.searchOriginLatitude;
    }

    public synchronized double getSearchOriginLongitude() {
        return this.searchOriginLongitude;
    }

    public void fetch(double latitude, double longitude, int parentId, int searchRadius, SearchDelegate delegate) throws CLCApplicationException {
        // Only one search may run at a time: a call made while the state is SEARCH_IN_PROGRESS
        // throws code 104 and leaves the running request untouched.
        if(this.getServiceState() != HotelServiceState.READY) {
            throw new CLCApplicationException(104);
        }

        this.setServiceState(HotelServiceState.SEARCH_IN_PROGRESS);
        // Cleared so that a cancel from the previous search does not suppress the results of this
        // one.
        this.setSearchRequestCancelled(false);
        this.searchDelegate = delegate;
        // The request carries the current session token from the authentication service, and a 401
        // reply is later reported as authenticationRequired.
        LocatorCoordinate coordinateSearch = new LocatorCoordinate(parentId, searchRadius, ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken(), latitude, longitude);
        this.searchProxy = new ServiceProxy(coordinateSearch.getHttpRequest(), new HotelSvc.SearchOperationResultHandler());
        this.searchProxy.invoke();
    }

    public void fetch(String streetAddress, String city, String state, String postalCode, int parentId, int searchRadius, SearchDelegate delegate) {
        if(this.getServiceState() != HotelServiceState.READY) {
            throw new CLCApplicationException(104);
        }

        this.setServiceState(HotelServiceState.SEARCH_IN_PROGRESS);
        this.setSearchRequestCancelled(false);
        this.searchDelegate = delegate;
        LocatorAddress addressSearch = new LocatorAddress(parentId, searchRadius, ServiceFactory.getAuthenticationSvcSharedInstance().getSessionToken(), streetAddress, city, state, postalCode);
        this.searchProxy = new ServiceProxy(addressSearch.getHttpRequest(), new HotelSvc.SearchOperationResultHandler());
        this.searchProxy.invoke();
    }

    public void cancel() {
        HotelServiceState state = this.getServiceState();
        // Cancelling leaves the state at SEARCH_IN_PROGRESS, and the result handler sets READY
        // when the request returns. Dropping the delegate makes any callback already posted skip
        // its call.
        if(state == HotelServiceState.SEARCH_IN_PROGRESS) {
            this.setSearchRequestCancelled(true);
            this.searchDelegate = null;
        }
    }
    
    boolean isFavResult;
	public boolean isFavResult() {
		return isFavResult;
	}

	/**
	 * Switches the result set to the given favourites. The id set is emptied, but the hotels map
	 * keeps its entries, and each favourite is added or replaces the hotel with the same identity.
	 */
	public synchronized void addFavListResult(List<Hotel> favHotels) {
		isFavResult = true;
		this.searchResults.clear();
		for(Hotel favHotel: favHotels){
			addSearchResult(favHotel);
		}
		favHotelList = favHotels;
	}
	
	public void removeFav(int id){
		// The id must be present in hotels; otherwise get returns null and this line throws
		// NullPointerException.
		hotels.get(id).setFavStatus("N");
	}
	
	public void addFav(int id){
		hotels.get(id).setFavStatus("Y");
	}
	
    protected synchronized void addSearchResult(Hotel hotel) {
        this.addHotel(hotel);
        // addHotel runs first, so a null hotel throws IllegalArgumentException before getIdentity
        // is called.
        this.searchResults.add(hotel.getIdentity());
        // Rescans the whole set and stops at the first hotel with any of the three kinds of
        // pricing. For example, with ids {3, 7} where only 7 has list summary pricing, the flag is
        // set on reaching 7. The flag is never cleared here, only by the result processor.
        for(Integer hotelIdentifier : this.searchResults) {
            Hotel target = this.hotels.get(hotelIdentifier);
            if(target != null && (target.hasListSummaryPricing() || target.hasDetailDailyPricing() || target.hasDetailSummaryPricing())) {
                this.searchResultsHasPricingInformation = true;
                break;
            }
        }
    }

    private void addHotel(Hotel hotel) {
        if(hotel == null) {
            throw new IllegalArgumentException("The hotel argument can not be null.");
        } else {
            this.hotels.put(hotel.getIdentity(), hotel);
        }
    }

    private enum HotelServiceState {
        SEARCH_IN_PROGRESS,
        READY;
    }

    private class SearchOperationResultHandler implements RESTOperationResultHandler {
        @Override
        public void operationCompleted(OperationSuccess result) {
            // Parsing runs on a new thread rather than on the thread that delivered the response,
            // and a cancelled response is dropped.
            if(!HotelSvc.this.isSearchRequestCancelled()) {
                Runnable searchResultProcessor = new SearchOperationResultProcessor(result.getResponseContent());
                Thread searchResultProcessThread = new Thread(searchResultProcessor);
                searchResultProcessThread.start();
            } else {
                // The processor sets READY once it has filled the results.
                setServiceState(HotelServiceState.READY);
            }
        }

        @Override
        public void operationCompletedWithErrors(OperationFailure result) {
            if(!isSearchRequestCancelled()) {
                // A valid 401 status is reported as authenticationRequired rather than as an
                // exception.
                if(result.hasValidStatus() && result.getStatus() == 401) {
                    HotelSvc.this.hotelSvcHandler.post(new Runnable() {
                        public void run() {
                            if(searchDelegate != null) {
                                searchDelegate.authenticationRequired();
                            }
                        }
                    });
                } else {
                    final CLCApplicationException e;
                    // For a valid status of 500, the extended data is wrapped with code 107, and
                    // any other valid status wraps the HTTP status text with code 105. When there
                    // is no valid status, the extended data is wrapped with code 106.
                    if(result.hasValidStatus()) {
                        if(result.getStatus() == 500) {
                            e = new CLCApplicationException(result.getExtendedData(), 107);
                        } else {
                            e = new CLCApplicationException(new CLCApplicationException(result.getHttpStatusText(), 105));
                        }
                    } else {
                        e = new CLCApplicationException(result.getExtendedData(), 106);
                    }

                    HotelSvc.this.hotelSvcHandler.post(new Runnable() {
                        public void run() {
                            if(searchDelegate != null) {
                                searchDelegate.searchCompletedWithException(e);
                            }

                        }
                    });
                }
            }
            // Reached whether or not the request was cancelled, so a failure always frees the
            // service for the next fetch.
            setServiceState(HotelServiceState.READY);
        }
    }

    private class SearchOperationResultProcessor implements Runnable {
        private String searchResponse;

        public SearchOperationResultProcessor(String searchResponse) {
            this.searchResponse = searchResponse;
        }

        public void run() {
            // The map and both flags are reset before parsing, so a failed parse leaves no hotels
            // to be read.
            hotels.clear();
            searchResultsHasPricingInformation = false;
            isFavResult = false;
            SearchResultParser searchResultParser = new SearchResultParser(this.searchResponse, applicationContext);
            if(searchResultParser.parse()) {
                ArrayList<Hotel> hotelsBuffer = searchResultParser.getHotels();
                Iterator<Hotel> iterator = hotelsBuffer.iterator();

                while(iterator.hasNext()) {
                    Hotel hotel = iterator.next();
                    HotelSvc.this.addSearchResult(hotel);
                }

                // The origin and the certified flag are written on the worker thread before the
                // completion is posted.
                searchOriginLatitude = searchResultParser.getSearchOriginLatitude();
                searchOriginLongitude = searchResultParser.getSearchOriginLongitude();
                showCertified = searchResultParser.getShowCertified();

                HotelSvc.this.hotelSvcHandler.post(new Runnable() {
                    public void run() {
                        if(searchDelegate != null)
                            searchDelegate.searchCompleted();
                    }
                });
            } else {
                // A response that cannot be parsed is reported as code 108.
                final CLCApplicationException e = new CLCApplicationException(108);
                HotelSvc.this.hotelSvcHandler.post(new Runnable() {
                    public void run() {
                        if(searchDelegate != null)
                            searchDelegate.searchCompletedWithException(e);
                    }
                });
            }
            // READY is set only after the results are stored, so a new fetch cannot start while
            // this thread is still filling them.
            setServiceState(HotelServiceState.READY);
        }
    }
}
