/*
 * Reads the handshake reply with SAX, keeping the trimmed text of authenticationToken and
 * correlationId when they appear inside a handshake element. startElement opens a fresh buffer for
 * either child, characters appends to whichever buffer is open, and endElement stores the text and
 * drops the buffer. parse runs this over the string given to the constructor and succeeds only
 * when a token was found; callers then read the two getters.
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * SAX handler for the handshake reply: the authentication token that keys the credential
 * signatures, and the correlation id that identifies the log-in request.
 */
public class AuthenticationHandshakeParser extends DefaultHandler {

	private static final String RESPONSE_ELEMENT_NAME = "handshake";
	private static final String AUTHENTICATION_TOKEN_ELEMENT_NAME = "authenticationToken";
	private static final String CORRELATION_ID_ELEMENT_NAME = "correlationId";

	private String xmlContent;
	private String authenticationToken;
	private String correlationId;

	private StringBuilder elementContentBuffer;

	/**
	 * Track which element is open; token or id elements outside handshake are ignored.
	 */
	boolean isParsingResponse;
	boolean isParsingAuthenticationToken;
	boolean isParsingCorrelationId;

	public AuthenticationHandshakeParser(String xmlContent) {
		this.xmlContent = xmlContent;
	}

	public String getAuthenticationToken() {
		return authenticationToken;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public synchronized void startElement(String namespace, String localName, String qName, Attributes attributes) {
		if (localName.equals(RESPONSE_ELEMENT_NAME)) {
			this.isParsingResponse = true;
		} else if (localName.equals(AUTHENTICATION_TOKEN_ELEMENT_NAME) && this.isParsingResponse) {
			this.isParsingAuthenticationToken = true;
			this.elementContentBuffer = new StringBuilder();
		} else if (localName.equals(CORRELATION_ID_ELEMENT_NAME) && this.isParsingResponse) {
			this.isParsingCorrelationId = true;
			this.elementContentBuffer = new StringBuilder();
		}
	}

	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(RESPONSE_ELEMENT_NAME)) {
			this.isParsingResponse = false;
		} else if (localName.equals(AUTHENTICATION_TOKEN_ELEMENT_NAME) && this.isParsingAuthenticationToken) {
			this.isParsingAuthenticationToken = false;
			// Trimmed, so whitespace and line breaks around the token in the XML are dropped.
			this.authenticationToken = this.elementContentBuffer.toString().trim();
		} else if (localName.equals(CORRELATION_ID_ELEMENT_NAME) && this.isParsingCorrelationId) {
			this.isParsingCorrelationId = false;
			this.correlationId = this.elementContentBuffer.toString().trim();
		}
		// Cleared at every end tag, so text is collected only between a wanted child's start and
		// the next end tag.
		this.elementContentBuffer = null;
	}

	public synchronized void characters(char[] cbuf, int start, int len) {
		if (this.elementContentBuffer != null) {
			// SAX may split one element's text across several calls, so the pieces are appended
			// rather than assigned.
			this.elementContentBuffer.append(new String(cbuf, start, len));
		}
	}

	/**
	 * False when the reply cannot be read or names no authentication token.
	 */
	public boolean parse() {
		boolean success = true;

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			ParserAdapter pa = new ParserAdapter(sp.getParser());
			pa.setContentHandler(this);
			// The string is turned into bytes with the platform's default charset before parsing.
			pa.parse(new InputSource(new ByteArrayInputStream(xmlContent.getBytes())));
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed XML or any other failure keeps whatever fields were set so far and makes
			// parse return false.
			success = false;
		}

		// A reply that parses but has no token inside handshake also fails, whereas a missing
		// correlation id does not.
		return success && authenticationToken != null;
	}
}
