/*
 * Static helpers that fetch one attribute by name from a SAX Attributes set and convert it to a
 * double, int, String, Date or boolean. Each returns the caller's default instead of throwing when
 * the attribute is missing or does not convert.
 */
package com.zenrevex.hotellocator.android.model.services.parsers.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;

public class AttributeParser {	
	public static double readDoubleAttribute(Attributes attributes, String attributeName, double defaultValue){
		
		String stringValue = attributes.getValue(attributeName);
		double doubleValue = defaultValue;
		
		try{
			// Double.parseDouble throws NullPointerException on a missing attribute, hence the
			// second catch; "abc" also yields the default.
			doubleValue = Double.parseDouble(stringValue);
		}catch(NumberFormatException | NullPointerException nfe){
			
		}
		return doubleValue;
	}
	
	public static int readIntAttribute(Attributes attributes, String attributeName, int defaultValue){

		String stringValue = attributes.getValue(attributeName);
		int intValue = defaultValue;

		try{
			// Integer.parseInt also reports a null string with NumberFormatException, so a missing
			// attribute gives the default; "3.5" and "12a" do as well.
			intValue = Integer.parseInt(stringValue);
		}catch(NumberFormatException nfe){

		}
		return intValue;
	}
	
	public static String readStringAttribute(Attributes attributes, String attributeName, String defaultValue){

		String stringValue = attributes.getValue(attributeName);
		String returnValue = defaultValue;

		if(stringValue != null){
			returnValue = stringValue;
		}		
		return returnValue;
	}	
	
	public static java.util.Date readDateAttribute(Attributes attributes, String attributeName, java.util.Date defaultValue){

		String stringValue = attributes.getValue(attributeName);		
		java.util.Date dateValue = defaultValue;

		try{
			// Only the yyyy-MM-dd pattern is accepted, read in the default time zone. A fresh
			// formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
			DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			dateValue = dateFormatter.parse(stringValue);
		}catch(ParseException | NullPointerException pe){
			
		}
		
		return dateValue;
	}
	
	public static boolean readBooleanAttribute(Attributes attributes, String attributeName, boolean defaultValue){

		String stringValue = attributes.getValue(attributeName);
		boolean booleanValue = defaultValue;

		if(stringValue == null) {
			booleanValue = defaultValue;
		} else if(stringValue.equals("0") || stringValue.toLowerCase().equals("false")) {
			booleanValue = false;
		} else if(stringValue.equals("1") || stringValue.toLowerCase().equals("true")) {
			booleanValue = true;			
		}
		
		return booleanValue;
	}
}
