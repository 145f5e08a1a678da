/*
 * Reads an authentication response held as an XML string and extracts a session token plus a
 * ComdataUser carrying names, support phone, email, two flags and a list of corporate accounts.
 * The caller builds the object with the XML, calls parse(), then reads getSessionToken() and
 * getUser(), or getEx() when parse() returned false. During parsing the SAX callbacks share state:
 * startElement raises a flag per element and starts a fresh text buffer for leaf elements,
 * characters fills that buffer, and endElement lowers the flag and copies the text into the token,
 * the user or the current account. An element counts only when the flags of its expected ancestors
 * are set, so authResult must enclose everything; results stay null when their elements are
 * absent.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import com.zenrevex.hotellocator.android.model.entity.Account;
import com.zenrevex.hotellocator.android.model.resources.ComdataUser;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class ComdataAuthenticationResponseParser extends DefaultHandler {

	/**
	 * Attribute on the user element that is read into the user's enableFav setting; it is false
	 * when the attribute is absent or unrecognised.
	 */
	static final String HAS_FAV_FLAG = "hasfavorites";
	
	/**
	 * Exception from the last failed parse(); parse() resets it to null first, so it reflects only
	 * the latest run.
	 */
	private Exception ex;
	private String sessionToken;
	private ComdataUser user;
	
	private static final String RESPONSE_ELEMENT_NAME = "authResult";
	private static final String SESSION_TOKEN_ELEMENT_NAME = "sessionToken";	
	private static final String USER_ELEMENT_NAME = "user";	
	private static final String USER_FIRST_NAME_ELEMENT_NAME = "firstName";
	private static final String USER_LAST_NAME_ELEMENT_NAME = "lastName";
	private static final String SUPPORT_PHONE_NUMBER_ELEMENT_NAME = "supportTelephone";
	private static final String EMAIL= "email";
	private static final String CORP_ACCOUNTS_ELEMENT_NAME = "corpAccounts";
	private static final String CORP_ACCOUNT_ELEMENT_NAME = "corpAccount";
	private static final String CORP_ACCOUNT_NAME_ELEMENT_NAME = "name";
	private static final String CORP_ACCOUNT_DISCLAIMER_ELEMENT_NAME = "customDisclaimer";
	private static final String CORP_ACCOUNT_IDENTIFIER_ATTRIBUTE_NAME = "identifier"; 
	private static final String CORP_ACCOUNTS_SORT_ORDER_ATTRIBUTE_NAME = "sortOrder";
	private static final String USER_CAN_SEARCH_HOTELS_ATTRIBUTE_NAME = "canSearchHotels";
		
	/**
	 * Text collector for the leaf element being read. A new builder replaces it at each leaf
	 * start, so text from earlier elements never leaks in. It is not cleared at the end, so
	 * whitespace between tags lands in the old builder, which does no harm because its value has
	 * already been taken. Text before the first leaf is dropped while it is still null.
	 */
	private StringBuilder elementContentBuffer;
	
	private String xmlContent;
	/**
	 * List created when corpAccounts starts and handed to the user when it ends; each finished
	 * corpAccount is appended to it.
	 */
	private ArrayList<Account> accounts;
	/**
	 * Account under construction between a corpAccount start tag and its end tag.
	 */
	private Account accountBuffer;
	
	boolean hasfavorites;
	/**
	 * One flag per element, raised by startElement and lowered by the matching endElement; the
	 * nested checks in both methods rely on them to tell, for example, an account name apart from
	 * an unrelated name element.
	 */
	boolean isParsingResponse;
	boolean isParsingSessionToken;
	boolean isParsingUser;
	boolean isParsingFirstName;
	boolean isParsingLastName;
	boolean isParsingSupportPhoneNumber;
	boolean isParsingEmail;	
	boolean isParsingCorpAccounts;
	boolean isParsingCorpAccount;
	boolean isParsingCorpAccountName;
	boolean isParsingCorpAccountCustomDisclaimer;
	
	public Exception getEx() {
		return ex;
	}
	public void setEx(Exception ex) {
		this.ex = ex;
	}
	
	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public ComdataUser getUser() {
		return user;
	}

	public void setUser(ComdataUser user) {
		this.user = user;
	}
	
	

	/**
	 * Only stores the XML; nothing is read until parse() is called.
	 */
	public ComdataAuthenticationResponseParser(String xmlContent){
		this.xmlContent = xmlContent;
	}
	
	/**
	 * Takes the first branch whose element name matches and whose ancestor flags are all set;
	 * unknown elements and elements in the wrong place change nothing. For example, name counts
	 * only inside authResult, user, corpAccounts and corpAccount, while sessionToken needs only
	 * authResult. Leaf elements get a fresh buffer here; container elements instead create the
	 * object that their children fill.
	 */
	public synchronized void startElement(String namespace, String localName,String qName, Attributes attributes){
		if(localName.equals(RESPONSE_ELEMENT_NAME)){
			this.isParsingResponse = true;
		}else if(localName.equals(SESSION_TOKEN_ELEMENT_NAME) && this.isParsingResponse){
			this.isParsingSessionToken = true;
			this.elementContentBuffer = new StringBuilder();
		}else if(localName.equals(USER_ELEMENT_NAME) && this.isParsingResponse){
			this.isParsingUser = true;
			this.user = new ComdataUser();
			// Both user flags default to false when the attribute is missing or is not 0, 1, true
			// or false; hasfavorites="1" gives true.
			this.user.setEnableFav(AttributeParser.readBooleanAttribute(attributes, HAS_FAV_FLAG, false));
			this.user.setCanSearchHotels(AttributeParser.readBooleanAttribute(attributes, USER_CAN_SEARCH_HOTELS_ATTRIBUTE_NAME, false));
		}else if(localName.equals(USER_FIRST_NAME_ELEMENT_NAME)  && this.isParsingResponse && this.isParsingUser){
			this.isParsingFirstName = true;
			this.elementContentBuffer = new StringBuilder();
		}else if(localName.equals(USER_LAST_NAME_ELEMENT_NAME)  && this.isParsingResponse && this.isParsingUser){
			this.isParsingLastName = true;
			this.elementContentBuffer = new StringBuilder();
		}else if(localName.equals(SUPPORT_PHONE_NUMBER_ELEMENT_NAME)  && this.isParsingResponse && this.isParsingUser){
			this.isParsingSupportPhoneNumber = true;
			this.elementContentBuffer = new StringBuilder();
		}else if(localName.equals(EMAIL)  && this.isParsingResponse && this.isParsingUser){
			this.isParsingEmail = true;
			this.elementContentBuffer = new StringBuilder();
		}else if(localName.equals(CORP_ACCOUNTS_ELEMENT_NAME)  && this.isParsingResponse && this.isParsingUser){
			this.isParsingCorpAccounts = true;
			this.accounts = new ArrayList<Account>();
		}else if(localName.equals(CORP_ACCOUNT_ELEMENT_NAME)  && this.isParsingResponse && this.isParsingUser && this.isParsingCorpAccounts){
			this.isParsingCorpAccount = true;
			this.accountBuffer = new Account();
			// identifier and sortOrder fall back to 0 when missing or not a whole number;
			// sortOrder="2a" gives 0.
			this.accountBuffer.setIdentity(AttributeParser.readIntAttribute(attributes, CORP_ACCOUNT_IDENTIFIER_ATTRIBUTE_NAME, 0));
			this.accountBuffer.setDisplayOrder(AttributeParser.readIntAttribute(attributes, CORP_ACCOUNTS_SORT_ORDER_ATTRIBUTE_NAME, 0));
		}else if(localName.equals(CORP_ACCOUNT_NAME_ELEMENT_NAME)  && this.isParsingResponse && this.isParsingUser && this.isParsingCorpAccounts && this.isParsingCorpAccount){
			this.isParsingCorpAccountName = true;
			this.elementContentBuffer = new StringBuilder();
		}else if(localName.equals(CORP_ACCOUNT_DISCLAIMER_ELEMENT_NAME)  && this.isParsingResponse && this.isParsingUser && this.isParsingCorpAccounts && this.isParsingCorpAccount){
			this.isParsingCorpAccountCustomDisclaimer = true;
			this.elementContentBuffer = new StringBuilder();
		}
	}
	
	/**
	 * Mirrors startElement: a branch fires only if its own flag and its ancestors' flags are set,
	 * then lowers the flag and stores the buffer text exactly as collected, without trimming.
	 * Closing authResult or user does no other work, and the user object stays in place for
	 * getUser().
	 */
	public void endElement(String uri, String localName,String qName){		
		if(localName.equals(RESPONSE_ELEMENT_NAME)  && this.isParsingResponse){
			this.isParsingResponse = false;							
		}else if(localName.equals(SESSION_TOKEN_ELEMENT_NAME)  && this.isParsingResponse && this.isParsingSessionToken){
			this.isParsingSessionToken = false;
			this.sessionToken = this.elementContentBuffer.toString();					
		}else if(localName.equals(USER_ELEMENT_NAME)  && this.isParsingResponse && this.isParsingUser){
			this.isParsingUser = false;				
		}else if(localName.equals(USER_FIRST_NAME_ELEMENT_NAME) && this.isParsingResponse && this.isParsingUser && this.isParsingFirstName){
			this.isParsingFirstName = false;
			
			if(this.user != null){
				this.user.setFirstName(this.elementContentBuffer.toString());
			}			
		}else if(localName.equals(USER_LAST_NAME_ELEMENT_NAME) && this.isParsingResponse && this.isParsingUser && this.isParsingLastName){
			this.isParsingLastName = false;
			
			if(this.user != null){
				this.user.setLastName(this.elementContentBuffer.toString());
			}				
		}else if(localName.equals(SUPPORT_PHONE_NUMBER_ELEMENT_NAME) && this.isParsingResponse && this.isParsingUser && this.isParsingSupportPhoneNumber){
			this.isParsingSupportPhoneNumber = false;
			
			if(this.user != null){
				this.user.setSupportPhoneNumber(this.elementContentBuffer.toString());
			}				
		}else if(localName.equals(EMAIL) && this.isParsingResponse && this.isParsingUser && this.isParsingEmail){
			this.isParsingEmail = false;
			
			if(this.user != null){
				this.user.setEmail(this.elementContentBuffer.toString());
			}				
		}else if(localName.equals(CORP_ACCOUNTS_ELEMENT_NAME) && this.isParsingResponse && this.isParsingUser && this.isParsingCorpAccounts){
			this.isParsingCorpAccounts = false;
			this.user.setAccounts(accounts);
		}else if(localName.equals(CORP_ACCOUNT_ELEMENT_NAME) && this.isParsingResponse && this.isParsingUser && this.isParsingCorpAccounts){
			this.isParsingCorpAccount = false;
			// Accounts are appended in document order; sortOrder is only stored as the display
			// order and does not reorder the list.
			this.accounts.add(this.accountBuffer);
		}else if(localName.equals(CORP_ACCOUNT_NAME_ELEMENT_NAME) && this.isParsingResponse && this.isParsingUser && this.isParsingCorpAccounts && this.isParsingCorpAccount && this.isParsingCorpAccountName){
			this.isParsingCorpAccountName = false;			
			// The account name is stored both as the user's company and as the account
			// description; with several accounts, the company ends up as the last account's name.
			this.user.setCompany(this.elementContentBuffer.toString());			
			this.accountBuffer.setDescription(this.elementContentBuffer.toString());
		}else if(localName.equals(CORP_ACCOUNT_DISCLAIMER_ELEMENT_NAME) && this.isParsingResponse && this.isParsingUser && this.isParsingCorpAccounts && this.isParsingCorpAccount && this.isParsingCorpAccountCustomDisclaimer){
			this.isParsingCorpAccountCustomDisclaimer = false;			
			this.accountBuffer.setDisclaimer(this.elementContentBuffer.toString());			
		}
	}
	
	/**
	 * A SAX parser may split one text node across several calls, so chunks are appended rather
	 * than assigned.
	 */
	public synchronized void characters(char[] cbuf, int start,int len){
		if(this.elementContentBuffer != null){
			this.elementContentBuffer.append(new String(cbuf, start, len));
		}
	}
	

	/**
	 * Returns true when the whole document parsed. Any exception, including malformed XML, is
	 * printed, kept in ex and turned into false. Fields filled before a failure keep their values,
	 * so the user may be partly populated.
	 */
	public boolean parse(){				
		boolean success = true;
		this.ex = null;
		
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			// ParserAdapter wraps the SAX1 parser from SAXParser so that this handler receives
			// SAX2 callbacks with local names, which both element methods compare against.
			ParserAdapter pa = new ParserAdapter(sp.getParser());
			pa.setContentHandler(this); 
			// external entities resolve to empty content
			pa.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			
			// The string becomes bytes in the platform default charset, and the parser decodes
			// those bytes by its own rules, so non-ASCII text survives only when the two agree.
			byte[] byteArray = xmlContent.getBytes();
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
			InputSource stream = new InputSource(byteArrayInputStream);
			pa.parse(stream);
		}catch (Exception e) {
			e.printStackTrace();
			ex = e;
			success = false;
		}		
		
		return success;				
	}
}
