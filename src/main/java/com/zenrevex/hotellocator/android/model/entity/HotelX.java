/*
 * A Serializable, flat hotel record that holds its rates in plain ArrayLists rather than in
 * Hotel's wrapper classes. Setters store the given references and getters return them, so callers
 * share the same lists and Address object with this record. No constructor is declared, so the
 * collections, distanceFromOrigin and isFav start as null until they are set.
 */
package com.zenrevex.hotellocator.android.model.entity;

import com.pelrovel.hotellocator.android.R;

import java.io.Serializable;
import java.util.ArrayList;

public class HotelX implements Serializable {
/**
 * Fixed at 1, so serialized instances stay readable as long as the value is not changed.
 */
private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * Public fields with no setters; hotelStr can be read through getHotelStr, but nothing here
	 * assigns either field.
	 */
	public int hotelId;
	public String hotelStr;
	private String primaryPhone;
	private String fax;
	private Image primaryImage;
	private Address address;
	private double latitude;
	private double longitude;
	/**
	 * A boxed Double, so it can be null until set; unboxing a null value into a double throws a
	 * NullPointerException.
	 */
	private Double distanceFromOrigin;
	private ArrayList<String> amenities;
	/**
	 * Kept separately from primaryImage; nothing in this class links the two.
	 */
	private String imageURL;
	private String weekendDisclaimer;
	private String summerDisclaimer;
	private String accountDisclaimer;
	/**
	 * A nullable Boolean; code that tests it directly in a condition throws a NullPointerException
	 * when it was never set.
	 */
	public Boolean isFav;
	private String certified_status;

	private ArrayList<FullMemberRate> fullMemberRates;
	private ArrayList<SortedTextItem> simpleMemberRates;
	private ArrayList<SortedTextItem> listViewRates;
	
	public Image getPrimaryImage() {
		return primaryImage;
	}

	public String getHotelStr() {
		return hotelStr;
	}
	
	public void setCertifiedStatus(String certified_status) {
		this.certified_status = certified_status;
	}

	/**
	 * True only for "Y" in any letter case, including when the status is null, which gives false.
	 */
	public boolean isCertifiedStatus() {
		return "Y".equalsIgnoreCase(certified_status);
	}
	
	/**
	 * Maps "Y" and "P" to drawable ids in the same way as Hotel, and anything else, including
	 * null, to -1.
	 */
	public int getCertCheckINNImage() {
		if ("Y".equalsIgnoreCase(certified_status))
			return R.drawable.checkinn_cer;
		else if ("P".equalsIgnoreCase(certified_status))
			return R.drawable.checkinn_new;

		return -1;
	}

	public void setPrimaryImage(Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	public void setName(String name) {
		this.name = name;

	}

	public String getName() {
		return name;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	/**
	 * Keeps the caller's Address object itself, unlike Hotel, which stores a copy.
	 */
	public void setAddress(Address address) {
		this.address = address;
	}

	public Address getAddress() {
		return address;
	}

	public void setDistanceFromOrigin(Double distanceFromOrigin) {
		this.distanceFromOrigin = distanceFromOrigin;
	}

	public Double getDistanceFromOrigin() {
		return distanceFromOrigin;
	}

	public void setPrimaryPhone(String primaryPhone) {
		this.primaryPhone = primaryPhone;
	}

	public String getPrimaryPhone() {
		return primaryPhone;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFax() {
		return fax;
	}

	/**
	 * Keeps the given list itself, so later changes the caller makes to it show up here.
	 */
	public void setAmenities(ArrayList<String> amenities) {
		this.amenities = amenities;
	}

	public ArrayList<String> getAmenities() {
		return amenities;
	}

	public void setFullMemberRates(ArrayList<FullMemberRate> fullMemberRates) {
		this.fullMemberRates = fullMemberRates;
	}

	public ArrayList<FullMemberRate> getFullMemberRates() {
		return fullMemberRates;
	}

	public void setSimpleMemberRates(
			ArrayList<SortedTextItem> simpleMemberRates) {
		this.simpleMemberRates = simpleMemberRates;
	}

	public ArrayList<SortedTextItem> getSimpleMemberRates() {
		return simpleMemberRates;
	}

	public void setListViewRates(ArrayList<SortedTextItem> listViewRates) {
		this.listViewRates = listViewRates;
	}

	public ArrayList<SortedTextItem> getListViewRates() {
		return listViewRates;
	}

	public String getWeekendDisclaimer() {
		return weekendDisclaimer;
	}

	public void setWeekendDisclaimer(String weekendDisclaimer) {
		this.weekendDisclaimer = weekendDisclaimer;
	}

	public String getSummerDisclaimer() {
		return summerDisclaimer;
	}

	public void setSummerDisclaimer(String summerDisclaimer) {
		this.summerDisclaimer = summerDisclaimer;
	}

	public String getAccountDisclaimer() {
		return accountDisclaimer;
	}

	public void setAccountDisclaimer(String accountDisclaimer) {
		this.accountDisclaimer = accountDisclaimer;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Each of these pricing checks returns false while its list is still null, which is the
	 * starting state because no constructor fills it.
	 */
	public boolean hasListSummaryPricing() {
		boolean itHasListSummaryPricing = false;
		if (this.listViewRates != null && this.listViewRates.size() > 0)
			itHasListSummaryPricing = true;
		return itHasListSummaryPricing;
	}

	public boolean hasDetailSummaryPricing() {
		boolean itHasDetailSummaryPricing = false;
		if (this.simpleMemberRates != null && this.simpleMemberRates.size() > 0)
			itHasDetailSummaryPricing = true;
		return itHasDetailSummaryPricing;
	}

	public boolean hasDetailDailyPricing() {
		boolean itHasDailyPricing = false;
		if (this.fullMemberRates != null && this.fullMemberRates.size() > 0)
			itHasDailyPricing = true;
		return itHasDailyPricing;
	}

}
