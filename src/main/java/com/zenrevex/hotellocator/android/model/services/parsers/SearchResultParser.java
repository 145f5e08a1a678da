/*
 * Turns an XML location-search response held in a string into a list of Hotel objects, the search
 * origin coordinates and a certified flag, using SAX callbacks. parse() runs a SAX parser with
 * this object as the content handler. startElement sets nesting flags and creates fresh buffers,
 * characters appends text into the one shared StringBuilder, and endElement copies that text into
 * the current Hotel, Address, Image or SortedTextItem and clears the flags. Each Hotel is created
 * from a hotelRef entry inside hotels and completed later when a hotel element under hotelData
 * names the same identity, so the refs must come first in the XML. Callers read the results
 * through the getters after parse() returns, and getEx holds the failure when it returns false.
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

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class SearchResultParser extends DefaultHandler {

    /**
     * searchCoordinate
     * lat lon
     * 
     * ShowCertified
     * sc
     * 
     * hotelRef
     * identifier
     * 
     * hotelData
     * 
     * hotel
     * identity lat lon distanceFromOrigin certified_status fav_status
     * 
     * name
     * 
     * address
     * 
     * street
     * 
     * street2
     * 
     * street3
     * 
     * city
     * 
     * stateProv
     * 
     * postalCode
     * 
     * phone
     * 
     * primary
     * 
     * fax
     * 
     * 
     * primaryImage
     * uniqueIdentifier
     * 
     * orderedImage
     * uniqueIdentifier sortOrder
     * 
     * amenities
     * 
     * rates
     * 
     * costSortOrder
     * 
     * disclaimers
     * 
     * summer
     * 
     * weekend
     * 
     * listDisplay
     * 
     * line
     * sortOrder
     * 
     * detailDisplay
     * 
     * summary
     * 
     * line
     * sortOrder
     * 
     * daily
     * 
     * saving
     * sortOrder date memberRate pubRate savings
     */
    private static final String LOCATION_SEARCH_TAG = "locationSearch";
    /**
     * Tag and attribute names are compared with String.equals against the SAX local name, so they
     * must match the XML exactly, including case.
     */
    private static final String SEARCH_COORDINATE_TAG = "searchCoordinate";
    private static final String LAT_ATTRIBUTE = "lat";
    private static final String LON_ATTRIBUTE = "lon";
    /**
     * ShowCertified is matched at any depth; its sc attribute is read with "N" as the fallback.
     */
    private static final String ShowCertified_TAG = "ShowCertified";
    private static final String ShowCertified_SC = "sc";
    private static final String HOTELS_TAG = "hotels";
    /**
     * hotelRef elements inside hotels create the Hotel objects; their identifier attribute is read
     * both as an int and as a string.
     */
    private static final String HOTEL_REF_TAG = "hotelRef";
    private static final String IDENTIFIER_ATTRIBUTE = "identifier";
    private static final String HOTEL_DATA_TAG = "hotelData";
    private static final String HOTEL_TAG = "hotel";
    /**
     * The identity attribute on a hotel element is matched against the int identity of the Hotels
     * built from hotelRef entries.
     */
    private static final String IDENTITY_ATTRIBUTE = "identity";
    private static final String DISTANCE_FROM_ORIGIN_ATTRIBUTE = "distanceFromOrigin";
    private static final String NAME_TAG = "name";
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
    private static final String ADDITIONAL_IMAGE_TAG = "additionalImages";
    /**
     * primaryImage and orderedImage take their identity from uniqueIdentifier and their URL from
     * the element text.
     */
    private static final String PRIMARY_IMAGE_TAG = "primaryImage";
    private static final String UNIQUE_IDENTIFIER_ATTRIBUTE = "uniqueIdentifier";
    private static final String ORDERED_IMAGE_TAG = "orderedImage";
    /**
     * sortOrder is read on orderedImage with -1 as the fallback, and on line and saving with 0.
     */
    private static final String SORT_ORDER_ATTRIBUTE = "sortOrder";
    private static final String AMENITIES_TAG = "amenities";
    private static final String RATES_TAG = "rates";
    private static final String COST_SORT_ORDER_TAG = "costSortOrder";
    private static final String DISCLAIMERS_TAG = "disclaimers";
    private static final String SUMMER_TAG = "summer";
    private static final String WEEKEND_TAG = "weekend";
    private static final String LIST_DISPLAY_TAG = "listDisplay";
    /**
     * line appears under two parents, listDisplay and detailDisplay/summary, and each parent sends
     * its lines to a different list on the Hotel.
     */
    private static final String LINE_TAG = "line";
    private static final String DETAIL_DISPLAY_TAG = "detailDisplay";
    private static final String SUMMARY_TAG = "summary";
    private static final String DAILY_TAG = "daily";
    private static final String SAVING_TAG = "saving";
    private static final String DATE_ATTRIBUTE = "date";
    private static final String MEMBER_RATE_ATTRIBUTE = "memberRate";
    private static final String PUBLISHED_RATE_ATTRIBUTE = "pubRate";
    private static final String SAVINGS_ATTRIBUTE = "savings";
    /**
     * fav_status and certified_status are read from the hotel element, each with "N" as the
     * fallback.
     */
    private static final String FAV_STATUS = "fav_status";
    private static final String CERTIFIED_STATUS = "certified_status";

    /**
     * Each flag is true while the element of that name is open. Most branches require the whole
     * chain of parent flags, so an element found in an unexpected place matches no branch and is
     * skipped.
     */
    private boolean isProcessingLocationSearch;
    private boolean isProcessingHotels;
    private boolean isProcessingHotel;
    private boolean isProcessingHotelData;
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
    private boolean isProcessingAdditionalImages;
    private boolean isProcessingPrimaryImage;
    private boolean isProcessingOrderedImage;
    private boolean isProcessingAmenities;
    private boolean isProcessingRates;
    private boolean isProcessingCostSortOrder;
    private boolean isProcessingDisclaimers;
    private boolean isProcessingSummer;
    private boolean isProcessingWeekend;
    private boolean isProcessingListDisplay;
    /**
     * Shared by the line elements of listDisplay and of summary; endElement tells them apart by
     * which parent flag is still set.
     */
    private boolean isProcessingLine;
    private boolean isProcessingDetailDisplay;
    private boolean isProcessingSummary;
    private boolean isProcessingDaily;
    private boolean isProcessingSavings;

    /**
     * Raw XML text, held until parse() runs.
     */
    private String xmlContent;

    /**
     * Created only when a hotels element opens inside locationSearch, so it stays null until then;
     * a second hotels element would replace the list.
     */
    private ArrayList<Hotel> hotels;
    /**
     * The hotel being filled. Under hotelRef it is a new Hotel. Under hotel it points at the
     * object already stored in hotels, so every setter updates that list entry in place.
     */
    private Hotel hotelBuffer;
    /**
     * Collects text for the element being read; characters drops text while it is null. Only one
     * text element is collected at a time, because each text element start replaces the builder.
     */
    private StringBuilder elementContentBuffer;
    /**
     * Filled by the street, city, stateProv and postalCode ends, and attached to the hotel when
     * address closes.
     */
    private Address addressBuffer;
    private Image imageBuffer;
    private SortedTextItem sortedTextItemBuffer;

    /**
     * Set from searchCoordinate with -1000 as the fallback, a value outside any real latitude or
     * longitude. Both stay 0.0 if no searchCoordinate element appears.
     */
    private double searchOriginLatitude;
    private double searchOriginLongitude;
    /**
     * Stays null when no ShowCertified element is present.
     */
    private String showCertified;

    /**
     * Exception caught by the latest parse() call, or null if that call succeeded.
     */
    private Exception ex;

    /**
     * Application context handed to AmenityProvider.getInstance when amenities are inflated.
     */
    private Context applicationContext;

    public Exception getEx() {
        return ex;
    }

    /**
     * Builds a new list in which every entry is made with Hotel's copy constructor, so callers get
     * their own list. hotels must already exist, which needs a parse that met a hotels element;
     * otherwise hotels.size() throws.
     */
    public ArrayList<Hotel> getHotels() {
        ArrayList<Hotel> result = new ArrayList<Hotel>(hotels.size());
        for (Hotel item : hotels) {
            result.add(new Hotel(item));
        }

        return result;
    }

    public double getSearchOriginLatitude() {
        return searchOriginLatitude;
    }

    public double getSearchOriginLongitude() {
        return searchOriginLongitude;
    }

    public String getShowCertified() {
        return showCertified;
    }

    /**
     * Dispatches on the element's local name. The first branch whose name and parent flags both
     * match wins, so the order of the else-if chain matters where a name repeats, as with line.
     */
    @Override
    public synchronized void startElement(String namespace, String localName, String qName, Attributes attributes) {
        if (localName.equals(LOCATION_SEARCH_TAG)) {
            isProcessingLocationSearch = true;
        } else if (localName.equals(SEARCH_COORDINATE_TAG)) {
            // searchCoordinate is matched at any depth; a missing or unreadable coordinate gives
            // the -1000 fallback.
            searchOriginLatitude = AttributeParser.readDoubleAttribute(attributes, LAT_ATTRIBUTE, -1000);
            searchOriginLongitude = AttributeParser.readDoubleAttribute(attributes, LON_ATTRIBUTE, -1000);
        } else if (localName.equals(ShowCertified_TAG)) {
            showCertified = AttributeParser.readStringAttribute(attributes, ShowCertified_SC, "N");
        } else if (localName.equals(HOTELS_TAG) && isProcessingLocationSearch) {
            // Starts an empty list with room for 10 hotels that grows as refs are added.
            hotels = new ArrayList<Hotel>(10);
            isProcessingHotels = true;
        } else if (localName.equals(HOTEL_REF_TAG) && isProcessingLocationSearch && isProcessingHotels) {
            // Example: identifier="42" gives new Hotel(42, "42"), which endElement adds to hotels.
            // An identifier that reads as the -1 fallback clears hotelBuffer, so nothing is added
            // for that ref.
            int hotelIdentifier = AttributeParser.readIntAttribute(attributes, IDENTIFIER_ATTRIBUTE, -1);
            if (hotelIdentifier != -1) {
                hotelBuffer = new Hotel(hotelIdentifier, AttributeParser.readStringAttribute(attributes,
                        IDENTIFIER_ATTRIBUTE, "0"));
            } else {
                hotelBuffer = null;
            }
        } else if (localName.equals(HOTEL_DATA_TAG) && isProcessingLocationSearch) {
            isProcessingHotelData = true;
        } else if (localName.equals(HOTEL_TAG) && isProcessingLocationSearch && isProcessingHotelData) {

            // hotelBuffer is cleared first, so an identity with no matching ref leaves it null.
            int identity = AttributeParser.readIntAttribute(attributes, IDENTITY_ATTRIBUTE, -1);
            hotelBuffer = null;
            if (identity != -1) {
                // Linear search over the refs read so far; the first hotel with an equal identity
                // wins. The loop needs hotels to exist, so hotelData must follow a hotels element.
                for (Hotel item : hotels) {
                    if (item.getIdentity() == identity) {
                        hotelBuffer = item;
                        break;
                    }
                }
            }

            // Only a matched hotel sets isProcessingHotel. With the flag off, every child branch
            // below fails its condition, so the children of an unknown hotel are skipped.
            if (hotelBuffer != null) {
                isProcessingHotel = true;
                // Missing coordinates fall back to -1000 and a missing distance to 0.
                hotelBuffer.setLatitude(AttributeParser.readDoubleAttribute(attributes, LAT_ATTRIBUTE, -1000));
                hotelBuffer.setLongitude(AttributeParser.readDoubleAttribute(attributes, LON_ATTRIBUTE, -1000));
                hotelBuffer.setDistanceFromOrigin(AttributeParser.readDoubleAttribute(attributes,
                        DISTANCE_FROM_ORIGIN_ATTRIBUTE, 0));

                hotelBuffer.setCertifiedStatus(AttributeParser.readStringAttribute(attributes, CERTIFIED_STATUS, "N"));
                hotelBuffer.setFavStatus(AttributeParser.readStringAttribute(attributes, FAV_STATUS, "N"));
            }
        } else if (localName.equals(NAME_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel) {
            isProcessingName = true;
            // A fresh builder drops any text gathered since the previous text element, so the name
            // holds only this element's characters.
            elementContentBuffer = new StringBuilder();

        } else if (localName.equals(ADDRESS_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel) {
            isProcessingAddress = true;
            // Address fields are gathered here and only reach the hotel when the address element
            // closes.
            addressBuffer = new Address();
        } else if (localName.equals(STREET_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress) {
            isProcessingStreet = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(STREET2_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress) {
            isProcessingStreet2 = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(STREET3_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress) {
            isProcessingStreet3 = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(CITY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress) {
            isProcessingCity = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(STATE_PROV_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress) {
            isProcessingStateProv = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(POSTAL_CODE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress) {
            isProcessingPostalCode = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(PHONE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel) {
            // phone is a container only; its primary and fax children carry the text.
            isProcessingPhone = true;
        } else if (localName.equals(PRIMARY_PHONE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingPhone) {
            isProcessingPrimaryPhone = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(FAX_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingPhone) {
            isProcessingFax = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(IMAGES_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel) {
            isProcessingImages = true;
        } else if (localName.equals(PRIMARY_IMAGE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingImages) {
            isProcessingPrimaryImage = true;
            imageBuffer = new Image();
            // Attributes.getValue returns null when uniqueIdentifier is absent, so the image
            // identity can be null.
            imageBuffer.setIdentity(attributes.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(ADDITIONAL_IMAGE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingImages) {
            isProcessingAdditionalImages = true;
        } else if (localName.equals(ORDERED_IMAGE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingImages && isProcessingAdditionalImages) {
            isProcessingOrderedImage = true;
            imageBuffer = new Image();
            imageBuffer.setIdentity(attributes.getValue(UNIQUE_IDENTIFIER_ATTRIBUTE));
            // An ordered image without a sortOrder gets -1.
            imageBuffer.setSortOrder(AttributeParser.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, -1));
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(AMENITIES_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel) {
            isProcessingAmenities = true;
            // The numeric text is parsed when amenities closes.
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(RATES_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel) {
            isProcessingRates = true;
        } else if (localName.equals(COST_SORT_ORDER_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates) {
            isProcessingCostSortOrder = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(DISCLAIMERS_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates) {
            // disclaimers is a container; its summer and weekend children carry the text.
            isProcessingDisclaimers = true;
        } else if (localName.equals(SUMMER_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDisclaimers) {
            isProcessingSummer = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(WEEKEND_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDisclaimers) {
            isProcessingWeekend = true;
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(LIST_DISPLAY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates) {
            isProcessingListDisplay = true;
        } else if (localName.equals(LINE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingListDisplay) {

            // A line under listDisplay carries its sort order from the attribute (default 0); its
            // text is added when the line closes.
            isProcessingLine = true;
            sortedTextItemBuffer = new SortedTextItem();
            sortedTextItemBuffer.setSortOrder(AttributeParser.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, 0));
            elementContentBuffer = new StringBuilder();

        } else if (localName.equals(DETAIL_DISPLAY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates) {
            isProcessingDetailDisplay = true;
        } else if (localName.equals(SUMMARY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay) {
            // summary groups the line elements that become simple member rates.
            isProcessingSummary = true;
        } else if (localName.equals(LINE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingSummary) {
            // Reached only when the listDisplay branch above did not match, that is, when
            // listDisplay is not open.
            isProcessingLine = true;
            sortedTextItemBuffer = new SortedTextItem();
            sortedTextItemBuffer.setSortOrder(AttributeParser.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, 0));
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(DAILY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay) {
            // daily holds saving elements and must sit inside detailDisplay.
            isProcessingDaily = true;
        } else if (localName.equals(SAVING_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingDaily) {
            // A saving is built entirely from its attributes, so it is complete here and is
            // appended at once; its end tag only clears the flag.
            isProcessingSavings = true;
            if (hotelBuffer != null) {
                FullMemberRate fullMemberRateBuffer = new FullMemberRate();
                fullMemberRateBuffer.setSortOrder(AttributeParser.readIntAttribute(attributes, SORT_ORDER_ATTRIBUTE, 0));
                // A missing or unreadable date falls back to the current time, and missing rate
                // values fall back to "--".
                fullMemberRateBuffer.setDate(AttributeParser.readDateAttribute(attributes, DATE_ATTRIBUTE, new Date()));
                fullMemberRateBuffer.setMemberRate(AttributeParser.readStringAttribute(attributes,
                        MEMBER_RATE_ATTRIBUTE, "--"));
                fullMemberRateBuffer.setPublishedRate(AttributeParser.readStringAttribute(attributes,
                        PUBLISHED_RATE_ATTRIBUTE, "--"));
                fullMemberRateBuffer
                        .setSavings(AttributeParser.readStringAttribute(attributes, SAVINGS_ATTRIBUTE, "--"));

                hotelBuffer.addFullMemberRate(fullMemberRateBuffer);
            }
        }
    }

    /**
     * Mirrors startElement: each branch requires the same parent flags plus its own flag, so an
     * end tag closes only the element that was opened in the tracked position.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {

        if (localName.equals(LOCATION_SEARCH_TAG)) {
            // Closing locationSearch turns off the root flag, and every later branch except hotels
            // and hotelData needs it.
            isProcessingLocationSearch = false;
        } else if (localName.equals(HOTELS_TAG) && isProcessingLocationSearch) {
            isProcessingHotels = false;
        } else if (localName.equals(HOTEL_REF_TAG) && isProcessingLocationSearch && isProcessingHotels) {
            // The ref's Hotel joins the list only when its tag closes. hotelBuffer is not cleared
            // here; the next hotelRef or hotel start replaces it.
            if (hotelBuffer != null) {
                hotels.add(hotelBuffer);
            }
        } else if (localName.equals(HOTEL_DATA_TAG) && isProcessingLocationSearch) {
            isProcessingHotelData = false;
        } else if (localName.equals(HOTEL_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel) {
            // Clearing the flag and the buffer stops later children from writing into this hotel
            // until another matched hotel opens.
            isProcessingHotel = false;
            hotelBuffer = null;
        } else if (localName.equals(NAME_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingName) {
            isProcessingName = false;
            if (hotelBuffer != null) {
                // The builder is non-null here because the name start created it and
                // isProcessingName guards this branch; it is then nulled so text between elements
                // is dropped.
                hotelBuffer.setName(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(ADDRESS_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress) {
            isProcessingAddress = false;
            // Attaches the address after all its child fields have been written into
            // addressBuffer.
            if (hotelBuffer != null && addressBuffer != null) {
                hotelBuffer.setAddress(addressBuffer);
            }
            addressBuffer = null;
        } else if (localName.equals(STREET_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress && isProcessingStreet) {
            // Each address field takes the element text as read, whitespace included, and then
            // releases the builder.
            isProcessingStreet = false;
            if (addressBuffer != null) {
                addressBuffer.setStreet(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(STREET2_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress && isProcessingStreet2) {
            isProcessingStreet2 = false;
            if (addressBuffer != null) {
                addressBuffer.setStreet2(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(STREET3_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress && isProcessingStreet3) {
            isProcessingStreet3 = false;
            if (addressBuffer != null) {
                addressBuffer.setStreet3(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(CITY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress && isProcessingCity) {
            isProcessingCity = false;
            if (addressBuffer != null) {
                addressBuffer.setCity(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(STATE_PROV_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress && isProcessingStateProv) {
            isProcessingStateProv = false;
            if (addressBuffer != null) {
                addressBuffer.setStateProvince(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(POSTAL_CODE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAddress && isProcessingPostalCode) {
            isProcessingPostalCode = false;
            if (addressBuffer != null) {
                addressBuffer.setPostalCode(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(PHONE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingPhone) {
            isProcessingPhone = false;
        } else if (localName.equals(PRIMARY_PHONE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingPhone && isProcessingPrimaryPhone) {
            // Phone and fax text goes straight onto the hotel, since phone has no buffer object of
            // its own.
            isProcessingPrimaryPhone = false;
            if (hotelBuffer != null) {
                hotelBuffer.setPrimaryPhone(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(FAX_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingPhone && isProcessingFax) {
            isProcessingFax = false;
            if (hotelBuffer != null) {
                hotelBuffer.setFax(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(IMAGES_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingImages) {
            isProcessingImages = false;
        } else if (localName.equals(PRIMARY_IMAGE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingImages && isProcessingPrimaryImage) {
            // The URL is the raw element text, whitespace included; the image is attached as the
            // hotel's primary image and both buffers are released.
            isProcessingPrimaryImage = false;
            if (imageBuffer != null && hotelBuffer != null) {
                imageBuffer.setUrl(elementContentBuffer.toString());
                hotelBuffer.setPrimaryImage(imageBuffer);
            }
            imageBuffer = null;
            elementContentBuffer = null;
        } else if (localName.equals(ADDITIONAL_IMAGE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingImages) {
            isProcessingAdditionalImages = false;
        } else if (localName.equals(ORDERED_IMAGE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingImages && isProcessingAdditionalImages && isProcessingOrderedImage) {
            // Each ordered image is appended to the hotel's additional images in document order;
            // its sortOrder is stored on the image and not used to reorder here.
            isProcessingOrderedImage = false;
            if (imageBuffer != null && hotelBuffer != null) {
                imageBuffer.setUrl(elementContentBuffer.toString());
                hotelBuffer.addAdditionalImage(imageBuffer);
                imageBuffer = null;
            }
            elementContentBuffer = null;
        } else if (localName.equals(AMENITIES_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingAmenities) {
            // Example: text "5" is parsed to 5 and passed to inflate(5). Text that is empty,
            // non-numeric or padded with spaces, such as " 12 ", makes Long.parseLong throw, and
            // the value stays 0.
            isProcessingAmenities = false;
            if (hotelBuffer != null) {
                long amenityValue = 0;
                if (elementContentBuffer != null) {
                    try {
                        amenityValue = Long.parseLong(elementContentBuffer.toString());
                    } catch (NumberFormatException ex) {
                        // unparsable value leaves no amenities
                    }
                }
                // The provider is looked up with the stored application context and turns the
                // number into an AmenityDetail for the hotel.
                AmenityProvider amenityProvider = AmenityProvider.getInstance(applicationContext);
                AmenityDetail amenityDetail = amenityProvider.inflate(amenityValue);
                hotelBuffer.setAmenityDetails(amenityDetail);
            }
            // The builder is replaced with an empty one instead of being nulled, so text after
            // amenities is collected until the next text element start replaces it.
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(RATES_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel) {
            isProcessingRates = false;
        } else if (localName.equals(COST_SORT_ORDER_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingCostSortOrder) {
            // Example: text "3" sets a cost sort order of 3. Empty or non-numeric text, or text
            // with surrounding whitespace, makes Integer.parseInt throw and leaves 0.
            isProcessingCostSortOrder = false;
            if (hotelBuffer != null) {
                int costSortOrderValue = 0;
                if (elementContentBuffer != null) {
                    try {
                        costSortOrderValue = Integer.parseInt(elementContentBuffer.toString());
                    } catch (NumberFormatException ex) {
                        // unparsable value keeps the default order
                    }
                }
                hotelBuffer.setCostSortOrder(costSortOrderValue);
            }
            elementContentBuffer = new StringBuilder();
        } else if (localName.equals(DISCLAIMERS_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDisclaimers) {
            isProcessingDisclaimers = false;
        } else if (localName.equals(SUMMER_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDisclaimers && isProcessingSummer) {
            // Summer and weekend disclaimers store the element text as read on the hotel.
            isProcessingSummer = false;
            if (hotelBuffer != null) {
                hotelBuffer.setSummerDisclaimer(elementContentBuffer.toString());
            }
            elementContentBuffer = null;
        } else if (localName.equals(WEEKEND_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDisclaimers && isProcessingWeekend) {
            isProcessingWeekend = false;
            if (hotelBuffer != null) {
                hotelBuffer.setWeekendDisclaimer(elementContentBuffer.toString());
            }
            elementContentBuffer = null;

        } else if (localName.equals(LIST_DISPLAY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingListDisplay) {
            isProcessingListDisplay = false;
        } else if (localName.equals(LINE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingListDisplay && isProcessingLine) {
            // A list-display line with no collected text gets "" instead of null, then joins the
            // hotel's list-view rates.
            isProcessingLine = false;
            if (sortedTextItemBuffer != null && hotelBuffer != null) {
                sortedTextItemBuffer.setTextValue(elementContentBuffer == null ? "" : elementContentBuffer.toString());
                hotelBuffer.addListViewRate(sortedTextItemBuffer);
            }
            elementContentBuffer = null;
        } else if (localName.equals(DETAIL_DISPLAY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay) {
            isProcessingDetailDisplay = false;
        } else if (localName.equals(SUMMARY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingSummary) {
            isProcessingSummary = false;
        } else if (localName.equals(LINE_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingSummary
                && isProcessingLine) {
            // The same line handling as above, but summary lines go to the hotel's simple member
            // rates.
            isProcessingLine = false;
            if (sortedTextItemBuffer != null && hotelBuffer != null) {
                sortedTextItemBuffer.setTextValue(elementContentBuffer == null ? "" : elementContentBuffer.toString());
                hotelBuffer.addSimpleMemberRate(sortedTextItemBuffer);
            }
            elementContentBuffer = null;
        } else if (localName.equals(DAILY_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingDaily) {
            isProcessingDaily = false;

        } else if (localName.equals(SAVING_TAG) && isProcessingLocationSearch && isProcessingHotelData
                && isProcessingHotel && isProcessingRates && isProcessingDetailDisplay && isProcessingDaily
                && isProcessingSavings) {
            // Nothing to store: the saving was built and added when its start tag was read.
            isProcessingSavings = false;
        }
    }

    /**
     * SAX may split one element's text across several calls, so each chunk is appended rather than
     * assigned. Text outside tracked text elements is dropped while the builder is null.
     */
    @Override
    public synchronized void characters(char[] cbuf, int start, int len) {
        if (elementContentBuffer != null) {
            elementContentBuffer.append(new String(cbuf, start, len));
        }
    }

    /**
     * context must be non-null; only its application context is kept, for the amenity lookup.
     */
    public SearchResultParser(String xmlContent, Context context) {
        super();
        this.xmlContent = xmlContent;
        this.applicationContext = context.getApplicationContext();
    }

    /**
     * Returns true when the whole document was read without an exception. Results gathered before
     * a failure stay in the fields, so a false result can still leave a partly filled hotels list.
     */
    public boolean parse() {
        boolean result = true;
        // Cleared first so getEx reports only this call's failure.
        ex = null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp;
            sp = spf.newSAXParser();

            // ParserAdapter wraps the SAX1 Parser from getParser() as a SAX2 reader, so this
            // ContentHandler receives startElement calls with a local name.
            ParserAdapter pa = new ParserAdapter(sp.getParser());

            pa.setContentHandler(this);

            // String.getBytes encodes with the platform default charset, and the parser then
            // decodes those bytes.
            byte[] byteArray = this.xmlContent.getBytes();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);

            pa.parse(new InputSource(byteArrayInputStream));

        } catch (Exception e) {
            // Any exception from parser setup, reading, or a handler callback is stored for getEx
            // instead of being thrown.
            ex = e;
            result = false;
        }

        return result;
    }

}
