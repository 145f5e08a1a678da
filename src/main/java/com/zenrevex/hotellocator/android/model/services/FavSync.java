/*
 * Sends favourites requests to the server and passes each outcome to a listener supplied by the
 * caller. fetch, addFav and removeFav each build a FavRestService whose action path carries the
 * session token. Each wraps that service in a ServiceProxy with a SyncHandler tagged SEARCH, ADD
 * or REMOVE, and invokes it. On completion the handler either parses the favourites list and
 * pushes its certified flag into the shared HotelSvc, or passes the raw response on, and it maps
 * failures to a message string.
 */
package com.zenrevex.hotellocator.android.model.services;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.services.parsers.FavResultParser;
import com.pelrovel.hotellocator.android.MyApp;
import com.pelrovel.hotellocator.android.R;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.RestServiceResource;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public class FavSync {
	/**
	 * Single shared instance, created when the class loads and returned by getInstance.
	 */
	static FavSync instance = new FavSync();
	public static FavSync getInstance() {
		return instance;
	}
	
	/**
	 * Holds only the proxy of the most recent call; each call replaces it.
	 */
	ServiceProxy searchProxy;
	List<Hotel> hotels = new ArrayList<Hotel>();
	
	public void fetch(FavRequestListener listener) {
		FavRestService service = new FavRestService(FavRestService.getFetchAction());
		searchProxy = new ServiceProxy(service, new SyncHandler(SEARCH,listener));
		searchProxy.invoke();
	}
	
	public void addFav(String id, FavRequestListener listener) {
		FavRestService service = new FavRestService(FavRestService.getAddAction(id));
		searchProxy = new ServiceProxy(service, new SyncHandler(ADD,listener));
		searchProxy.invoke();		
	}	
	
	public void removeFav(String id,FavRequestListener listener) {
		FavRestService service = new FavRestService(FavRestService.getRemoveAction(id));
		searchProxy = new ServiceProxy(service, new SyncHandler(REMOVE,listener));
		searchProxy.invoke();		
	}	
	
	public interface FavRequestListener {
		/**
		 * The list form is used for SEARCH, while the string form carries the raw response body of
		 * ADD and REMOVE.
		 */
		public void onFavFetchSuccess(ArrayList<Hotel> hotels);
		public void onFavFetchSuccess(String responseContent);
		public void onFavFetchFailed(String error);	
	}
	
	/**
	 * Request kinds stored in SyncHandler.type to choose how a successful response is handled.
	 */
	public static final int SEARCH = 0;
	public static final int REMOVE = 1;
	public static final int ADD = 2;
	
	static class FavRestService extends RestServiceResource {
		public static String getFetchAction() { return "fav_search_results.cfm?sessionToken=" + Globals.getSessionToken(); };
		/**
		 * Appends to the fetch path, so each action also carries the session token; for id 42 the
		 * result is the fetch path followed by &action=add&ven=42.
		 */
		public static String getAddAction(String favId) { return getFetchAction() + "&action=add&ven="+favId; };
		public static String getRemoveAction(String favId) { return getFetchAction() + "&action=delete&ven="+favId; };
		
		public FavRestService(String action) {
			super(false,
					Globals.SERVICE_HOST,
					"app_xml",
					action);
		}

		@Override
		public HttpRequestBase getHttpRequest() { 
			// Every request is a plain GET on the resource URL that accepts any content type.
			HttpRequestBase result = new HttpGet(getUrl()); 
			result.setHeader("Accept", "*/*");
			return result;
		}
	}

	class SyncHandler implements RESTOperationResultHandler {
		FavRequestListener listener;
		int type;
		
		SyncHandler(int type, FavRequestListener listener) { 
			this.listener = listener;
			this.type = type; 
		}
		
		public void operationCompleted(OperationSuccess result) {
			FavResultParser parser = new FavResultParser(result.getResponseContent());
			if(type == SEARCH){
				if(parser.parse()) { 
					// The certified flag is stored in the shared HotelSvc before the listener is
					// called, so the listener already sees it set.
					ServiceFactory.getHotelSvcSharedInstance().setShowCertified(parser.getShowCertified());
					listener.onFavFetchSuccess(parser.getHotels()); 
				} else {
					listener.onFavFetchFailed(MyApp.getInstance().getString(R.string.server_error));
				}
			}else if(type == ADD||type == REMOVE){
				// No parsing is done for ADD and REMOVE; the listener gets the body as received.
				listener.onFavFetchSuccess(result.getResponseContent());
			}
		}	
		
		public void operationCompletedWithErrors(OperationFailure result) {
			if (listener != null) {
				System.out.println("result.getStatus() :"+result.getStatus()+" "+result.toString());
				// Status 500 gets the localized server error text and any other failure gets a
				// fixed network message; nothing is reported when the listener is null.
				if (result.getStatus() == 500) {
					listener.onFavFetchFailed(MyApp.getInstance().getString(R.string.server_error));
				} else {
					listener.onFavFetchFailed("Network error, please retry the request later!");
				}
			}
		}			
	}	
}
