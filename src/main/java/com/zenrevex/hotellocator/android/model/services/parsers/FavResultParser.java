/*
 * Turns a favorites search response, given as an XML string, into a list of Hotel objects by
 * running a SAX parser over it with this object as the content handler. parse() drives the parser.
 * startElement sets one flag per element it enters and creates buffer objects, characters gathers
 * text into elementContentBuffer while a text element is open, and endElement stores that text on
 * the current Hotel, Address or Image and clears the flag. Each Hotel joins the result list when
 * its start tag is seen and is then filled in place by later events. Callers construct the parser,
 * call parse(), then read getHotels(), the search coordinate, getShowCertified() and getEx().
 */
package com.zenrevex.hotellocator.android.model.services.parsers;

import android.content.Context;

import com.zenrevex.hotellocator.android.model.entity.Address;
import com.zenrevex.hotellocator.android.model.entity.AmenityDetail;
import com.zenrevex.hotellocator.android.model.entity.FullMemberRate;
import com.zenrevex.hotellocator.android.model.entity.Hotel;
import com.zenrevex.hotellocator.android.model.entity.Image;
import com.zenrevex.hotellocator.android.model.entity.SortedTextItem;
import com.zenrevex.hotellocator.android.model.services.AmenityProvider;
import com.zenrevex.hotellocator.android.model.services.parsers.utility.AttributeParser;
import com.pelrovel.hotellocator.android.MyApp;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/*
 * Parses the favorites search result to return a list of favorite hotels.
 */
public class FavResultParser extends DefaultHandler {
  /**
   * Raw XML given to the constructor; parse() turns it into bytes each time it runs.
   */
  private String xmlContent;
  /**
   * Set by parse() to the exception that stopped the last run, or reset to null at the start of
   * each run.
   */
  private Exception ex;
  /**
   * These flags mirror the currently open elements. Each handler branch also tests the flags of
   * the expected ancestors, so an element is only handled at its expected depth; for example, a
   * name element outside an open hotel is ignored.
   */
  private boolean isProcessingFavList;
  private boolean isProcessingHotels;
  private boolean isProcessingHotel;
  private boolean isProcessingName;
  private boolean isProcessingAddress;
  private boolean isProcessingStreet;
  private boolean isProcessingStreet2;
  private boolean isProcessingStreet3;
  private boolean isProcessingCity;
  private boolean isProcessingStateProv;
  private boolean isProcessingPostalCode;
  private boolean isProcessingPhone;
  private boolean isProcessingPrimaryPhone;
  private boolean isProcessingFax;
  private boolean isProcessingImages;
  private boolean isProcessingPrimaryImage;
  private boolean isProcessingAdditionalImages;
  private boolean isProcessingOrderedImage;
  private boolean isProcessingCostSortOrder;
  private boolean isProcessingDisclaimers;
  private boolean isProcessingSummer;
  private boolean isProcessingWeekend;
  private boolean isProcessingListDisplay;
  private boolean isProcessingLine;
  private boolean isProcessingDetailDisplay;
  private boolean isProcessingSummary;
  private boolean isProcessingDaily;
  private boolean isProcessingSavings;
  private boolean isProcessingAmenities;
  private boolean isProcessingRates;
  private boolean isProcessingHotelData;
  /**
   * The hotel whose start tag is open. It is already in hotels when it is assigned, so every
   * setter called on it changes the listed object, and it is set back to null when the hotel
   * element closes.
   */
  private Hotel hotelBuffer;
  /**
   * Filled while an address element is open and attached to hotelBuffer only when that element
   * closes.
   */
  private Address addressBuffer;
  /**
   * Image being built for a primaryImage or orderedImage element; its URL comes from the element
   * text at close.
   */
  private Image imageBuffer;
  /**
   * Rate line being built for a line element; its sort order comes from the start tag and its text
   * from the content at close.
   */
  private SortedTextItem sortedTextItemBuffer;
  /**
   * Context handed to AmenityProvider.getInstance when an amenities element closes.
   */
  private Context applicationContext;
  /**
   * Non-null only while a text-bearing element is open, because characters appends only then; leaf
   * start tags replace it with a new builder and most leaf end tags set it back to null.
   */
  private StringBuilder elementContentBuffer;

  /**
   * Left at 0.0 if no searchCoordinate element is seen; -1000 is stored when the element is
   * present but the attribute is missing, which lies outside any valid degree range.
   */
  private double searchOriginLatitude;
  private double searchOriginLongitude;
  /**
   * Stays null unless a ShowCertified element appears; "N" is used when that element lacks the sc
   * attribute.
   */
  private String showCertified;
  /**
   * Results of parsing; cleared whenever a hotelData element opens inside favSearch.
   */
  private ArrayList<Hotel> hotels;
  private static final String CERTIFIED_STATUS = "certified_status";
  private static final String FAV_STATUS = "fav_status";
  private static final String HOTEL_TAG = "hotel";
  private static final String FAV_SEARCH_TAG = "favSearch";
  private static final String SEARCH_COORDINATE_TAG = "searchCoordinate";
  private static final String NAME_TAG = "name";
  private static final String HOTEL_DATA_TAG = "hotelData";

  private static final String ShowCertified_TAG = "ShowCertified";
  private static final String ShowCertified_SC = "sc";

  private static final String ADDRESS_TAG = "address";
  private static final String STREET_TAG = "street";
  private static final String STREET2_TAG = "street2";
  private static final String STREET3_TAG = "street3";
  private static final String CITY_TAG = "city";
  private static final String STATE_PROV_TAG = "stateProv";
  private static final String POSTAL_CODE_TAG = "postalCode";

  private static final String PHONE_TAG = "phone";
  private static final String PRIMARY_PHONE_TAG = "primary";
  private static final String FAX_TAG = "fax";

  private static final String IMAGES_TAG = "images";
  private static final String PRIMARY_IMAGE_TAG = "primaryImage";
  private static final String ADDITIONAL_IMAGE_TAG = "additionalImages";
  private static final String ORDERED_IMAGE_TAG = "orderedImage";

  private static final String AMENITIES_TAG = "amenities";
  private static final String RATES_TAG = "rates";
  private static final String COST_SORT_ORDER_TAG = "costSortOrder";
  private static final String DISCLAIMERS_TAG = "disclaimers";
  private static final String SUMMER_TAG = "summer";
  private static final String WEEKEND_TAG = "weekend";
  private static final String LIST_DISPLAY_TAG = "listDisplay";
  private static final String LINE_TAG = "line";
  private static final String DETAIL_DISPLAY_TAG = "detailDisplay";
  private static final String SUMMARY_TAG = "summary";
  private static final String DAILY_TAG = "daily";
  private static final String SAVING_TAG = "saving";

  private static final String LAT_ATTRIBUTE = "lat";
  private static final String LON_ATTRIBUTE = "lon";
  private static final String DATE_ATTRIBUTE = "date";
  private static final String MEMBER_RATE_ATTRIBUTE = "memberRate";
  private static final String PUBLISHED_RATE_ATTRIBUTE = "pubRate";
  private static final String SAVINGS_ATTRIBUTE = "savings";
  private static final String IDENTITY_ATTRIBUTE = "identity";
  private static final String UNIQUE_IDENTIFIER_ATTRIBUTE = "uniqueIdentifier";
  private static final String SORT_ORDER_ATTRIBUTE = "sortOrder";

  /**
   * @param xmlContentToParse
   *          The xml we are going to read through a SAX parser
   */
  public FavResultParser(String xmlContentToParse) {
    // The list is created once here, so a later parse() on the same instance reuses it, and its
    // hotelData start clears it.
    hotels = new ArrayList<Hotel>();
    xmlContent = xmlContentToParse;
    // Application-wide context taken at construction and used later for amenity lookups.
    applicationContext = MyApp.getInstance();
  }

  /**
   * @return The exception during the last parse operation
   */
  public Exception getEx() {
    return ex;
  }

  /**
   * Returns a list of the processed hotels.
   * 
   * @return A deep copy of the list of parse results as {@link Hotel} objects.
   */
  public ArrayList<Hotel> getHotels() {
    // Builds a new list so that later changes to hotels, such as the clear() at a hotelData start,
    // leave what callers already received untouched.
    ArrayList<Hotel> copy;

    copy = new ArrayList<Hotel>(hotels.size());
    for (Hotel item : hotels) {
      // Each entry is a new Hotel built by Hotel's copy constructor from the stored one.
      copy.add(new Hotel(item));
    }

    return copy;
  }

  /**
   * @return The latitude of the coordinate requested by the location search that
   *         just finished
   */
  public double getSearchOriginLatitude() {
    return searchOriginLatitude;
  }

  /**
   * @return The longitude of the coordinate requested by the location search
   *         that just finished
   */
  public double getSearchOriginLongitude() {
    return searchOriginLongitude;
  }

  /**
   * Returns null when the document had no ShowCertified element, or "N" when that element had no
   * sc attribute.
   */
  public String getShowCertified() {
	  return showCertified;
	  
  }
  /**
   * Open an element
   * 
   * @param namespaceURI
   * @param localName
   * @param qName
   * @param atts
   */
  public synchronized void startElement(String namespaceURI, String localName,
      String qName, Attributes atts) {
    // Every hotel-related branch below requires this flag, so content outside a favSearch element
    // is skipped.
    if(localName.equals(FAV_SEARCH_TAG)){
     isProcessingFavList = true;
    }
    else if (localName.equals(SEARCH_COORDINATE_TAG)) {
      // The search coordinate is read from attributes only and is accepted anywhere in the
      // document, with or without an enclosing favSearch.
      searchOriginLatitude = AttributeParser.readDoubleAttribute(atts,
          LAT_ATTRIBUTE, -1000);
      searchOriginLongitude = AttributeParser.readDoubleAttribute(atts,
          LON_ATTRIBUTE, -1000);
	} else if (localName.equals(ShowCertified_TAG)) {
		// Like the coordinate, this is read with no ancestor check, so the last ShowCertified
		// element in the document sets the value.
		showCertified = AttributeParser.readStringAttribute(atts,
				ShowCertified_SC, "N");
    } else if (localName.equals(HOTEL_DATA_TAG)
        && isProcessingFavList) {
      isProcessingHotelData = true;
      // Clearing here means only the hotels of the last hotelData block survive: with two blocks
      // holding 3 and then 2 hotels, getHotels() returns 2.
      hotels.clear(); // we only want to add to the favList list if it is processing Hotel data
    } else if (localName.equals(HOTEL_TAG)
        && isProcessingFavList  && isProcessingHotelData) {
     
    	// The same identity attribute is read twice, once as an int with fallback -1 and once as a
    	// string with fallback "0"; identity="17" gives 17 and "17", and a missing attribute gives
    	// -1 and "0".
    	int identity = AttributeParser.readIntAttribute(atts, IDENTITY_ATTRIBUTE, -1);
    
    hotelBuffer = new Hotel(identity, AttributeParser.readStringAttribute(atts, IDENTITY_ATTRIBUTE, "0"));
    // Every hotel in this response is marked as a favorite, since it came from the favorites
    // search.
    hotelBuffer.setFavStatus("Y");
     // The hotel is listed before any of its children are read, so if parsing fails partway the
     // list can hold partly filled hotels.
     hotels.add(hotelBuffer);

       // hotelBuffer was just assigned a new object, so this branch runs for every hotel element
       // that reaches here.
       if (hotelBuffer != null) {
        isProcessingHotel = true;

         // Missing coordinates are stored as -1000, outside the valid latitude and longitude
         // ranges.
         hotelBuffer.setLatitude(AttributeParser.readDoubleAttribute(atts,
            LAT_ATTRIBUTE, -1000));
      
      
        hotelBuffer.setLongitude(AttributeParser.readDoubleAttribute(atts,
            LON_ATTRIBUTE, -1000));    
        
        // The certified status falls back to "N" when the attribute is absent.
        hotelBuffer.setCertifiedStatus(AttributeParser.readStringAttribute(atts,
                CERTIFIED_STATUS, "N")); 

      }
    } else if (localName.equals(NAME_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel) {
      isProcessingName = true;
      // A fresh builder per leaf element keeps text from earlier elements out of this one.
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(ADDRESS_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel) {
      isProcessingAddress = true;
      // A new Address is made per address element, so a second address in one hotel replaces the
      // first when it closes.
      addressBuffer = new Address();
    } else if (localName.equals(STREET_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress) {
      isProcessingStreet = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(STREET2_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress) {
      isProcessingStreet2 = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(STREET3_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress) {
      isProcessingStreet3 = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(CITY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress) {
      isProcessingCity = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(STATE_PROV_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress) {
      isProcessingStateProv = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(POSTAL_CODE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress) {
      isProcessingPostalCode = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(PHONE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel) {
      // phone only opens a scope; its primary and fax children carry the text.
      isProcessingPhone = true;
    } else if (localName.equals(PRIMARY_PHONE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingPhone) {
      isProcessingPrimaryPhone = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(FAX_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingPhone) {
      isProcessingFax = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(IMAGES_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel) {
      // images only opens a scope for primaryImage and additionalImages.
      isProcessingImages = true;
    } else if (localName.equals(PRIMARY_IMAGE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingImages) {
      isProcessingPrimaryImage = true;
      imageBuffer = new Image();
      // The identifier is read straight from the attributes, so the identity is null when the
      // attribute is absent.
      imageBuffer.setIdentity(atts.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(ADDITIONAL_IMAGE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingImages) {
      // additionalImages is a container; each orderedImage inside it produces one Image.
      isProcessingAdditionalImages = true;
    } else if (localName.equals(ORDERED_IMAGE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingImages && isProcessingAdditionalImages) {
      isProcessingOrderedImage = true;
      imageBuffer = new Image();
      imageBuffer.setIdentity(atts.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
      // Sort order falls back to -1 when the attribute is missing.
      imageBuffer.setSortOrder(AttributeParser.readIntAttribute(atts,
          SORT_ORDER_ATTRIBUTE, -1));
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(AMENITIES_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel) {
      isProcessingAmenities = true;
      // The amenities text is collected here and parsed as a number when the element closes.
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(RATES_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel) {
      // rates opens the scope for the cost sort order, disclaimers, list display and detail
      // display children.
      isProcessingRates = true;
    } else if (localName.equals(COST_SORT_ORDER_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates) {
      // Text is parsed as an int when the element closes.
      isProcessingCostSortOrder = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(DISCLAIMERS_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates) {
      // disclaimers only opens a scope for summer and weekend.
      isProcessingDisclaimers = true;
    } else if (localName.equals(SUMMER_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDisclaimers) {
      isProcessingSummer = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(WEEKEND_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDisclaimers) {
      isProcessingWeekend = true;
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(LIST_DISPLAY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates) {
      // Inside listDisplay, each line element becomes a list-view rate when it closes.
      isProcessingListDisplay = true;
    } else if (localName.equals(LINE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingListDisplay) {
      // This branch is tested before the detailDisplay line branch, so a line is treated as a list
      // line whenever listDisplay is open.
      isProcessingLine = true;
      sortedTextItemBuffer = new SortedTextItem();
      // Sort order falls back to 0 when the attribute is missing.
      sortedTextItemBuffer.setSortOrder(AttributeParser.readIntAttribute(atts,
          SORT_ORDER_ATTRIBUTE, 0));
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(DETAIL_DISPLAY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates) {
      // detailDisplay opens the scope for the summary and daily children.
      isProcessingDetailDisplay = true;
    } else if (localName.equals(SUMMARY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay) {
      // Inside summary, each line element becomes a simple member rate when it closes.
      isProcessingSummary = true;
    } else if (localName.equals(LINE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay
        && isProcessingSummary) {
      // Same setup as the listDisplay line; the element close decides which hotel list the item
      // joins, based on which flags are set.
      isProcessingLine = true;
      sortedTextItemBuffer = new SortedTextItem();
      sortedTextItemBuffer.setSortOrder(AttributeParser.readIntAttribute(atts,
          SORT_ORDER_ATTRIBUTE, 0));
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(DAILY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay) {
      // daily only opens a scope; its saving children carry the data in attributes.
      isProcessingDaily = true;
    } else if (localName.equals(SAVING_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay
        && isProcessingDaily) {
      // The saving rate is built entirely from start-tag attributes and added at once; the
      // element's text is never collected.
      isProcessingSavings = true;
      if (hotelBuffer != null) {
        FullMemberRate fullMemberRateBuffer = new FullMemberRate();
        fullMemberRateBuffer.setSortOrder(AttributeParser.readIntAttribute(
            atts, SORT_ORDER_ATTRIBUTE, 0));
        // A missing date attribute falls back to the current time, so that rate's date depends on
        // when parsing ran.
        fullMemberRateBuffer.setDate(AttributeParser.readDateAttribute(atts,
            DATE_ATTRIBUTE, new Date()));
        // The three rate strings fall back to "--" when their attributes are missing.
        fullMemberRateBuffer.setMemberRate(AttributeParser.readStringAttribute(
            atts, MEMBER_RATE_ATTRIBUTE, "--"));
        fullMemberRateBuffer.setPublishedRate(AttributeParser
            .readStringAttribute(atts, PUBLISHED_RATE_ATTRIBUTE, "--"));
        fullMemberRateBuffer.setSavings(AttributeParser.readStringAttribute(
            atts, SAVINGS_ATTRIBUTE, "--"));
        hotelBuffer.addFullMemberRate(fullMemberRateBuffer);
      }
    }
  }

  /**
   * Process the current characters based on the certain tags
   * 
   * @param localName
   * @param qName
   */
  public void endElement(String namespaceURI, String localName, String qName) {
    // The branches below mirror startElement: each clears its flag only when the same ancestor
    // flags are still set, then moves any collected text onto its target object.
    if (localName.equals(FAV_SEARCH_TAG)) {
      isProcessingFavList = false;
    } else if (localName.equals(HOTEL_DATA_TAG) && isProcessingFavList) {
      // Leaving hotelData keeps hotels as it is; only a new hotelData start clears it.
      isProcessingHotelData = false;
    } else if (localName.equals(HOTEL_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel) {
      isProcessingHotel = false;
      // The hotel itself stays in hotels; dropping the reference stops stray child elements from
      // changing it after it closes.
      hotelBuffer = null;
    } else if (localName.equals(NAME_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingName) {
      isProcessingName = false;
      if (hotelBuffer != null) {
        // Name text is stored exactly as received, so leading and trailing whitespace inside the
        // element is kept.
        hotelBuffer.setName(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(ADDRESS_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress) {
      isProcessingAddress = false;
      if ((hotelBuffer != null) && (addressBuffer != null)) {
        // The address is attached only here, so an address element that never closes leaves the
        // hotel without one.
        hotelBuffer.setAddress(addressBuffer);
      }
      addressBuffer = null;
    } else if (localName.equals(STREET_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress && isProcessingStreet) {
      isProcessingStreet = false;
      if (addressBuffer != null) {
        // Each address part stores its collected text and then releases the buffer so text between
        // elements is not gathered.
        addressBuffer.setStreet(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(STREET2_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress && isProcessingStreet2) {
      isProcessingStreet2 = false;
      if (addressBuffer != null) {
        addressBuffer.setStreet2(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(STREET3_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress && isProcessingStreet3) {
      isProcessingStreet3 = false;
      if (addressBuffer != null) {
        addressBuffer.setStreet3(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(CITY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress && isProcessingCity) {
      isProcessingCity = false;
      if (addressBuffer != null) {
        addressBuffer.setCity(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(STATE_PROV_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress && isProcessingStateProv) {
      isProcessingStateProv = false;
      if (addressBuffer != null) {
        addressBuffer.setStateProvince(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(POSTAL_CODE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAddress && isProcessingPostalCode) {
      isProcessingPostalCode = false;
      if (addressBuffer != null) {
        addressBuffer.setPostalCode(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(PHONE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingPhone) {
      // Closing phone only clears the scope; the numbers were stored when primary and fax closed.
      isProcessingPhone = false;
    } else if (localName.equals(PRIMARY_PHONE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingPhone && isProcessingPrimaryPhone) {
      isProcessingPrimaryPhone = false;
      if (hotelBuffer != null) {
        // The primary phone and fax are stored as raw text, including any whitespace in the
        // element.
        hotelBuffer.setPrimaryPhone(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(FAX_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingPhone && isProcessingFax) {
      isProcessingFax = false;
      if (hotelBuffer != null) {
        hotelBuffer.setFax(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(IMAGES_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingImages) {
      // Closing images only clears the scope flag.
      isProcessingImages = false;
    } else if (localName.equals(PRIMARY_IMAGE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingImages && isProcessingPrimaryImage) {
      isProcessingPrimaryImage = false;
      if ((imageBuffer != null) && (hotelBuffer != null)) {
        // The element text is the image URL; the image becomes the hotel's primary image,
        // replacing any earlier one.
        imageBuffer.setUrl(elementContentBuffer.toString());
        hotelBuffer.setPrimaryImage(imageBuffer);
      }
      imageBuffer = null;
      elementContentBuffer = null;
    } else if (localName.equals(ADDITIONAL_IMAGE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingImages) {
      // Closing additionalImages only clears the scope flag.
      isProcessingAdditionalImages = false;
    } else if (localName.equals(ORDERED_IMAGE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingImages && isProcessingAdditionalImages
        && isProcessingOrderedImage) {
      isProcessingOrderedImage = false;
      if ((imageBuffer != null) && (hotelBuffer != null)) {
        imageBuffer.setUrl(elementContentBuffer.toString());
        // Additional images are added in document order; their sortOrder values are stored but not
        // used for ordering here.
        hotelBuffer.addAdditionalImage(imageBuffer);
        imageBuffer = null;
      }
      elementContentBuffer = null;
    } else if (localName.equals(AMENITIES_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingAmenities) {
      isProcessingAmenities = false;
      if (hotelBuffer != null) {
        // Text is parsed as a long and falls back to 0: "42" gives 42, while an empty body, " 42"
        // or "abc" throws NumberFormatException and gives 0.
        long iAmenities = 0;
        if (elementContentBuffer != null) {
          try {
            iAmenities = Long.parseLong(elementContentBuffer.toString());
          } catch (NumberFormatException nfe) {
            iAmenities = 0;
          }
        }
        AmenityProvider provider = AmenityProvider
            .getInstance(applicationContext);
        // The number is handed to AmenityProvider, which builds the AmenityDetail stored on the
        // hotel.
        AmenityDetail details = provider.inflate(iAmenities);
        hotelBuffer.setAmenityDetails(details);
      }
      // Unlike most leaves, this leaves an empty builder in place, so text arriving before the
      // next leaf start is collected and then dropped when that start replaces the builder.
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(RATES_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel) {
      // Closing rates only clears the scope flag.
      isProcessingRates = false;
    } else if (localName.equals(COST_SORT_ORDER_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingCostSortOrder) {
      isProcessingCostSortOrder = false;
      if (hotelBuffer != null) {
        // Parsed as an int with the same fallback as amenities: "3" gives 3, while an empty or
        // non-numeric body gives 0.
        int iCost = 0;
        if (elementContentBuffer != null) {
          try {
            iCost = Integer.parseInt(elementContentBuffer.toString());
          } catch (NumberFormatException nfe) {
            iCost = 0;
          }
        }
        hotelBuffer.setCostSortOrder(iCost);
      }
      // As with amenities, an empty builder is left in place rather than null.
      elementContentBuffer = new StringBuilder();
    } else if (localName.equals(DISCLAIMERS_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDisclaimers) {
      // Closing disclaimers only clears the scope flag.
      isProcessingDisclaimers = false;
    } else if (localName.equals(SUMMER_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDisclaimers
        && isProcessingSummer) {
      isProcessingSummer = false;
      if (hotelBuffer != null) {
        // The summer and weekend disclaimers are stored as raw element text.
        hotelBuffer.setSummerDisclaimer(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(WEEKEND_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDisclaimers
        && isProcessingWeekend) {
      isProcessingWeekend = false;
      if (hotelBuffer != null) {
        hotelBuffer.setWeekendDisclaimer(elementContentBuffer.toString());
      }
      elementContentBuffer = null;
    } else if (localName.equals(LIST_DISPLAY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingListDisplay) {
      // Closing listDisplay only clears the scope flag.
      isProcessingListDisplay = false;
    } else if (localName.equals(LINE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingListDisplay
        && isProcessingLine) {
      isProcessingLine = false;
      // The list line branch comes before the summary line branch, matching startElement, so a
      // line closes into the same list it was opened for.
      if ((sortedTextItemBuffer != null) && (hotelBuffer != null)) {
        sortedTextItemBuffer
            .setTextValue(elementContentBuffer == null ? ""
                : elementContentBuffer.toString());
        hotelBuffer.addListViewRate(sortedTextItemBuffer);
      }
      elementContentBuffer = null;
    } else if (localName.equals(DETAIL_DISPLAY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay) {
      // Closing detailDisplay only clears the scope flag.
      isProcessingDetailDisplay = false;
    } else if (localName.equals(SUMMARY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay
        && isProcessingSummary) {
      // Closing summary only clears the scope flag.
      isProcessingSummary = false;
    } else if (localName.equals(LINE_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay
        && isProcessingSummary && isProcessingLine) {
      isProcessingLine = false;
      if ((sortedTextItemBuffer != null) && (hotelBuffer != null)) {
        sortedTextItemBuffer
            .setTextValue(elementContentBuffer == null ? ""
                : elementContentBuffer.toString());
        // Summary lines go to the simple member rates, while daily saving entries were added as
        // full member rates at their start tags.
        hotelBuffer.addSimpleMemberRate(sortedTextItemBuffer);
      }
      elementContentBuffer = null;
    } else if (localName.equals(DAILY_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay
        && isProcessingDaily) {
      // Closing daily only clears the scope flag.
      isProcessingDaily = false;
    } else if (localName.equals(SAVING_TAG) && isProcessingFavList  && isProcessingHotelData
        && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay
        && isProcessingDaily && isProcessingSavings) {
      // Nothing is stored here because the rate was already added when the saving element opened.
      isProcessingSavings = false;
    }
  }

  /**
   * SAX may deliver one element's text in several chunks; appending every chunk to the open
   * builder joins them, and text is dropped whenever no builder is open.
   */
  public synchronized void characters(char[] ch, int start, int length) {
    if (elementContentBuffer != null) {
      elementContentBuffer.append(new String(ch, start, length));
    }
  }

  /**
   * Returns true when the whole document was read without an exception; the results then come from
   * getHotels() and the other getters.
   */
  public boolean parse() {
    boolean bOK = true;

    // Resetting ex means getEx() reports only the outcome of this run.
    ex = null;
    try {
      SAXParserFactory spf = SAXParserFactory.newInstance();
      // Turn off external entity resolution where the parser supports it
      try {
        // setFeature throws if the parser does not know the feature; each attempt is wrapped on
        // its own so the other can still be applied and parsing goes ahead either way.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      } catch (Exception ignored) {
      }
      try {
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception ignored) {
      }
      SAXParser sp = spf.newSAXParser();
      // The SAX1 Parser from getParser() is wrapped in ParserAdapter so this DefaultHandler
      // receives SAX2 callbacks that include localName, which all tag matching uses.
      ParserAdapter pa = new ParserAdapter(sp.getParser());
      pa.setContentHandler(this);
      // getBytes() with no argument uses the platform default charset, and the parser then decodes
      // those bytes using the document's own declared or detected encoding.
      byte[] xmlBytes = xmlContent.getBytes();
      ByteArrayInputStream xmlInput = new ByteArrayInputStream(xmlBytes);
      pa.parse(new InputSource(xmlInput));
    } catch (Exception e) {
      // Any failure, whether in configuration, I/O or malformed XML, is caught here; hotels added
      // before the failure stay in the list.
      bOK = false;
      ex = e;
      e.printStackTrace();
    }

    return bOK;
  }
}
