/*
 * Runs a two-step sign-in: a handshake request that yields a correlation id and an authentication
 * token, then a member or traveler authentication request that uses them. It keeps the resulting
 * user, session token and authenticated flag. A state field moves from READY to HANDSHAKE to
 * AUTHENTICATE and back to READY, and a new sign-in is refused with an exception unless the state
 * is READY. Responses are parsed on new worker threads, while later steps and delegate callbacks
 * are posted through a Handler. cancel sets a flag that each later stage checks; once it is set,
 * the chain stops and the delegate hears nothing.
 */
package com.zenrevex.hotellocator.android.model.services;

import android.os.Handler;

import com.zenrevex.hotellocator.android.Globals;
import com.zenrevex.hotellocator.android.Globals.AuthenticationType;
import com.zenrevex.hotellocator.android.model.entity.MemberCredentials;
import com.zenrevex.hotellocator.android.model.entity.TravelerCredentials;
import com.zenrevex.hotellocator.android.model.entity.User;
import com.zenrevex.hotellocator.android.model.resources.AccountAuthentication;
import com.zenrevex.hotellocator.android.model.resources.AuthenticationHandShake;
import com.zenrevex.hotellocator.android.model.resources.TravelerAuthentication;
import com.zenrevex.hotellocator.android.model.services.delegates.AuthenticationDelegate;
import com.zenrevex.hotellocator.android.model.services.parsers.AuthenticationHandshakeParser;
import com.zenrevex.hotellocator.android.model.services.parsers.ComdataAuthenticationResponseParser;
import com.sesc.services.customexceptions.CLCApplicationException;
import com.sesc.services.rest.RESTOperationResultHandler;
import com.sesc.services.rest.ServiceProxy;
import com.sesc.services.rest.results.OperationFailure;
import com.sesc.services.rest.results.OperationSuccess;

public class AuthenticationSvc {
	
	/**
	 * A new authentication may start only in READY; HANDSHAKE and AUTHENTICATE mark which request
	 * is outstanding and are the only states cancel reacts to.
	 */
	private enum AuthenticationServiceState{HANDSHAKE, AUTHENTICATE, READY};
	
	private ServiceProxy handshakeProxy;
	private ServiceProxy authenticationProxy;
	private AuthenticationDelegate authenticationDelegate;
	
	/**
	 * Bound to the looper of the thread that builds this service, so the second request and every
	 * delegate callback run on that thread rather than on worker threads.
	 */
	Handler authenticationSvcHandler = new Handler();
	
	private MemberCredentials memberCredentials;
	private TravelerCredentials travelerCredentials;
	
	private User authenticatedUser;
	private boolean isAuthenticated = false;
	/**
	 * Set by the latest authenticate call. It chooses which second request is sent and which
	 * credentials are attached to the user, so it must match whichever credential field is
	 * non-null.
	 */
	private Globals.AuthenticationType authenticationType = AuthenticationType.MEMBER;
	private String sessionToken = "";
	private AuthenticationServiceState serviceState = AuthenticationServiceState.READY;
	/**
	 * Cleared at the start of each authentication and set by cancel; every result handler and
	 * processor checks it before doing any work.
	 */
	private boolean authenticationRequestCancelled;
	
	AuthenticationSvc(){
		
	}
	
	
	/**
	 * Sets the token to null and drops the cached user, but leaves the state, the type and any
	 * in-flight request alone; logout instead leaves an empty token and keeps the user.
	 */
	public void reset(){
		sessionToken = null;
		authenticatedUser = null;
		isAuthenticated = false;
	}
	
	public synchronized Globals.AuthenticationType getAuthenticationType(){
		return this.authenticationType;
	}
	
	protected synchronized void setAuthenticationType(Globals.AuthenticationType type){
		this.authenticationType = type;
	}
	
	protected synchronized AuthenticationServiceState getServiceState(){
		return serviceState;
	}
	
	protected synchronized void setServiceState(AuthenticationServiceState serviceState){
		this.serviceState = serviceState;
	}
	
	protected synchronized boolean isAuthenticationRequestCancelled(){
		return(authenticationRequestCancelled);
	}
	
	protected synchronized void setAuthenticationRequestCancelled(boolean value){
		authenticationRequestCancelled = value;
	}
	
	public synchronized User getAuthenticatedUser() {
		// maintenance note: provide a copy back (not the actual object reference)
		return(new User(this.authenticatedUser));
	}

	public synchronized void setAuthenticatedUser(User authenticatedUser) {
		// maintenance note: we cache a copy of the object (not cache the object's reference)
		this.authenticatedUser = new User(authenticatedUser);
	}

	public synchronized boolean isAuthenticated() {
		return this.isAuthenticated;
	}
	
	public String getSessionToken(){	
		return sessionToken;
	}
	
	public void setSessionToken(String sessionToken){
		this.sessionToken = sessionToken;
	}
	
	public void logout(){
		this.sessionToken = "";
		this.isAuthenticated = false;
	}
	
	/**
	 * Allowed only in READY; otherwise it throws code 104 before anything changes. It copies the
	 * credentials, clears the member ones, records the delegate and type, then fires the
	 * handshake. The outcome arrives later through the delegate, not as a return value.
	 */
	public void authenticateTraveler(TravelerCredentials travelerCredentials, AuthenticationDelegate authenticationDelegate)throws CLCApplicationException{
		if(this.getServiceState() != AuthenticationServiceState.READY)
			throw new CLCApplicationException(104);
			
		this.setServiceState(AuthenticationServiceState.HANDSHAKE);
		this.isAuthenticated = false;
		this.setAuthenticationRequestCancelled(false);
		
		this.travelerCredentials = new TravelerCredentials(travelerCredentials);
		this.memberCredentials = null;
		this.authenticationDelegate = authenticationDelegate;
		this.setAuthenticationType(AuthenticationType.TRAVELER);

		AuthenticationHandShake authenticationHandShakeResource = new AuthenticationHandShake();
		this.handshakeProxy = new ServiceProxy(authenticationHandShakeResource.getHttpRequest(), new HandshakeOperationResultHandler());
		this.handshakeProxy.invoke();
	}
	
	/**
	 * Same sequence as authenticateTraveler, but it keeps member credentials, clears the traveler
	 * ones and sets type MEMBER, so the member request is chosen after the handshake.
	 */
	public void authenticateMember(MemberCredentials memberCredentials, AuthenticationDelegate authenticationDelegate)throws CLCApplicationException{
		if(this.getServiceState() != AuthenticationServiceState.READY)
			throw new CLCApplicationException(104);
			
		this.setServiceState(AuthenticationServiceState.HANDSHAKE);
		this.isAuthenticated = false;
		this.setAuthenticationRequestCancelled(false);

		this.memberCredentials = new MemberCredentials(memberCredentials);
		this.travelerCredentials = null;
		this.authenticationDelegate = authenticationDelegate;
		this.setAuthenticationType(AuthenticationType.MEMBER);

		AuthenticationHandShake authenticationHandShakeResource = new AuthenticationHandShake();
		this.handshakeProxy = new ServiceProxy(authenticationHandShakeResource.getHttpRequest(), new HandshakeOperationResultHandler());
		this.handshakeProxy.invoke();
	}
	
	/**
	 * Acts only while a request is outstanding and does nothing in READY. Clearing the delegate
	 * silences callbacks that were already posted, since each one checks for null. The state is
	 * not reset here: the next stage to see the flag sets READY, so an authenticate call made
	 * right after cancel still throws 104 until the outstanding request finishes.
	 */
	public void cancel(){
		AuthenticationServiceState tempServiceState = this.getServiceState(); // cache state internally - thread safe
		
		if((tempServiceState == AuthenticationServiceState.HANDSHAKE) ||
		   (tempServiceState == AuthenticationServiceState.AUTHENTICATE)){
			this.setAuthenticationRequestCancelled(true);
			this.authenticationDelegate = null;
		}
	}
	
	/**
	 * Runs on the handler's thread after a good handshake. It checks the flag again because cancel
	 * may land between posting and running. If cancelled, it ends the chain in READY; otherwise it
	 * moves to AUTHENTICATE and sends the traveler request with the handshake's correlation id and
	 * token.
	 */
	private void performTravelerAuthentication(final String correlationId, final String authenticationToken){
		if(!this.isAuthenticationRequestCancelled()){
			this.setServiceState(AuthenticationServiceState.AUTHENTICATE);	
			TravelerAuthentication travelerAuthenticationResource = new TravelerAuthentication(travelerCredentials, "", correlationId, authenticationToken);
			this.authenticationProxy = new ServiceProxy(travelerAuthenticationResource.getHttpRequest(), new AuthenticationOperationResultHandler());
			this.authenticationProxy.invoke();
		}
		else
			this.setServiceState(AuthenticationServiceState.READY);
	}
	
	
	/**
	 * Member counterpart of performTravelerAuthentication, sending the account request built from
	 * the member credentials.
	 */
	private void performMemberAuthentication(final String correlationId, final String authenticationToken){
		if(!this.isAuthenticationRequestCancelled()){
			this.setServiceState(AuthenticationServiceState.AUTHENTICATE);
			AccountAuthentication accountAuthenticationResource = new AccountAuthentication(memberCredentials, "", correlationId, authenticationToken);
			this.authenticationProxy = new ServiceProxy(accountAuthenticationResource.getHttpRequest(), new AuthenticationOperationResultHandler());
			this.authenticationProxy.invoke();
		}
		else
			this.setServiceState(AuthenticationServiceState.READY);
	}
	
	/**
	 * Parses the authentication response on a worker thread. On success it attaches a fresh copy
	 * of the credentials that match the current type, then stores a copy of the user, the session
	 * token and the authenticated flag. It then posts result 1 to the delegate; a response that
	 * fails to parse posts a code 108 exception instead.
	 */
	private class AuthenticationProcessor implements Runnable{
		private String authenticationResponse;
		
		public AuthenticationProcessor(String authenticationResponse){
			this.authenticationResponse = authenticationResponse;
		}
		
		@Override
		public void run() {
			if(!AuthenticationSvc.this.isAuthenticationRequestCancelled()){
				ComdataAuthenticationResponseParser parser = new ComdataAuthenticationResponseParser(this.authenticationResponse);
				if(parser.parse()){
					final User authenticatedUserBuffer = parser.getUser();
					if(AuthenticationSvc.this.getAuthenticationType() == AuthenticationType.MEMBER)
						authenticatedUserBuffer.setBaseCredentials(new MemberCredentials(AuthenticationSvc.this.memberCredentials));
					else
						authenticatedUserBuffer.setBaseCredentials(new TravelerCredentials(AuthenticationSvc.this.travelerCredentials));

					AuthenticationSvc.this.setAuthenticatedUser(authenticatedUserBuffer);
					AuthenticationSvc.this.setSessionToken(parser.getSessionToken());
					AuthenticationSvc.this.isAuthenticated = true;
					
					AuthenticationSvc.this.authenticationSvcHandler.post(new Runnable() {
						@Override
						public void run() {
							if(AuthenticationSvc.this.authenticationDelegate != null)
								AuthenticationSvc.this.authenticationDelegate.authenticationCompleted(1);
						}
					});
				}
				else {
					final CLCApplicationException clcApplicationException = new CLCApplicationException(108);
					AuthenticationSvc.this.authenticationSvcHandler.post(new Runnable() {
						@Override
						public void run() {
							if(AuthenticationSvc.this.authenticationDelegate != null)
								AuthenticationSvc.this.authenticationDelegate.authenticationCompletedWithException(clcApplicationException);
						}
					});			
				}
			}

			// Reached on success, failure and cancel alike, so the service is READY once this
			// thread ends, possibly before the posted callback runs.
			AuthenticationSvc.this.setServiceState(AuthenticationServiceState.READY);
		}
	}

	/**
	 * Parses the handshake response on a worker thread. A good parse posts the second request to
	 * the handler; a bad one posts a code 108 exception and ends in READY.
	 */
	private class AuthenticationHandshakeProcessor implements Runnable{
		private String handshakeResponse;
		
		public AuthenticationHandshakeProcessor(String handshakeResponse){
			this.handshakeResponse = handshakeResponse;
		}
		
		@Override
		public void run() {
			if(!AuthenticationSvc.this.isAuthenticationRequestCancelled()){
				AuthenticationHandshakeParser parser = new AuthenticationHandshakeParser(this.handshakeResponse);
				if(parser.parse()){
					final String authenticationToken = parser.getAuthenticationToken();
					final String correlationId = parser.getCorrelationId();
					
					AuthenticationSvc.this.authenticationSvcHandler.post(new Runnable() {
						@Override
						public void run() {
							if(AuthenticationSvc.this.getAuthenticationType() == AuthenticationType.MEMBER)
								AuthenticationSvc.this.performMemberAuthentication(correlationId, authenticationToken);
							else
								AuthenticationSvc.this.performTravelerAuthentication(correlationId, authenticationToken);
						}
					});
					// The posted step moves the state on; READY here could let a second request in.
					return;
				}
				else{
					final CLCApplicationException clcApplicationException = new CLCApplicationException(108);
					AuthenticationSvc.this.authenticationSvcHandler.post(new Runnable() {
						@Override
						public void run() {
							if(AuthenticationSvc.this.authenticationDelegate != null)
								AuthenticationSvc.this.authenticationDelegate.authenticationCompletedWithException(clcApplicationException);
						}
					});
				}
			}

			AuthenticationSvc.this.setServiceState(AuthenticationServiceState.READY);
		}
	}
	
	/**
	 * Success hands the body to an AuthenticationProcessor thread, which sets READY itself;
	 * failure maps the error and sets READY here.
	 */
	private class AuthenticationOperationResultHandler implements RESTOperationResultHandler{
		@Override
		public void operationCompleted(OperationSuccess result) {
			if(!AuthenticationSvc.this.isAuthenticationRequestCancelled()){
				AuthenticationProcessor authenticationProcessor = new AuthenticationProcessor(result.getResponseContent());
				Thread authenticationProcessThread = new Thread(authenticationProcessor);
				authenticationProcessThread.start();
			}
			else{
				AuthenticationSvc.this.setServiceState(AuthenticationServiceState.READY);
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			if(!AuthenticationSvc.this.isAuthenticationRequestCancelled()){
				// HTTP 401 is reported through authenticationCompleted with 0 rather than as an
				// exception.
				if(result.hasValidStatus()  && (result.getStatus() == 401)){
					AuthenticationSvc.this.authenticationSvcHandler.post(new Runnable() {
						@Override
						public void run() {
							if(AuthenticationSvc.this.authenticationDelegate != null)
								AuthenticationSvc.this.authenticationDelegate.authenticationCompleted(0);
						}
					});				
				}
				else{
					final CLCApplicationException clcApplicationException;
					// Status 500 gives code 107 with an empty message, any other valid status
					// gives 105 with the HTTP status text, and no valid status gives 106 with the
					// extended data; a 503, for example, becomes a 105 carrying its status text.
					if(result.hasValidStatus()){
						if(result.getStatus() == 500)
							clcApplicationException = new CLCApplicationException("", 107);
						else
							clcApplicationException = new CLCApplicationException(result.getHttpStatusText(), 105);
					}
					else
						clcApplicationException = new CLCApplicationException(result.getExtendedData(), 106);
					
					AuthenticationSvc.this.authenticationSvcHandler.post(new Runnable() {
						@Override
						public void run() {
							if(AuthenticationSvc.this.authenticationDelegate != null)
								AuthenticationSvc.this.authenticationDelegate.authenticationCompletedWithException(clcApplicationException);
						}
					});
				}
			}

			AuthenticationSvc.this.setServiceState(AuthenticationServiceState.READY);
		}
	}
	
	/**
	 * Success passes the body to an AuthenticationHandshakeProcessor thread, which keeps the chain
	 * moving; cancellation or failure ends in READY.
	 */
	private class HandshakeOperationResultHandler implements RESTOperationResultHandler{
		@Override
		public void operationCompleted(OperationSuccess result) {
			if(!AuthenticationSvc.this.isAuthenticationRequestCancelled()){
				AuthenticationHandshakeProcessor authenticationHandshakeProcessor = new AuthenticationHandshakeProcessor(result.getResponseContent());
				Thread authenticationHandshakeProcessorThread = new Thread(authenticationHandshakeProcessor);
				authenticationHandshakeProcessorThread.start();
			}
			else{
				AuthenticationSvc.this.setServiceState(AuthenticationServiceState.READY);
			}
		}

		@Override
		public void operationCompletedWithErrors(OperationFailure result) {
			if(!AuthenticationSvc.this.isAuthenticationRequestCancelled()){
				final CLCApplicationException clcApplicationException;
				// Same status mapping as the authentication handler, with no special case for 401;
				// the 105 exception for a non-500 status is wrapped inside another exception.
				if(result.hasValidStatus()){
					if(result.getStatus() == 500)
						clcApplicationException = new CLCApplicationException("", 107);
					else
						clcApplicationException = new CLCApplicationException(new CLCApplicationException(result.getHttpStatusText(), 105));
				}
				else
					clcApplicationException = new CLCApplicationException(result.getExtendedData(), 106);
				
				AuthenticationSvc.this.authenticationSvcHandler.post(new Runnable() {
					@Override
					public void run() {
						if(AuthenticationSvc.this.authenticationDelegate != null)
							AuthenticationSvc.this.authenticationDelegate.authenticationCompletedWithException(clcApplicationException);
					}
				});
			}

			AuthenticationSvc.this.setServiceState(AuthenticationServiceState.READY);
		}
	}
}
