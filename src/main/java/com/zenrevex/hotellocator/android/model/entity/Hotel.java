/*
 * Holds one hotel's details, coordinates, amenities, rate lists and images, plus flags derived
 * from them for filtering and display. The address and the collections pass through copy
 * constructors on the way in and out: setters, adders and getters build new wrapper objects, so a
 * caller editing a returned rate list or address does not change the hotel. Every constructor
 * leaves the rate, image and amenity holders non-null, which is what lets getAmenities and
 * toDebugString call into them without null checks. Equality and hashing depend on identity alone.
 */
package com.zenrevex.hotellocator.android.model.entity;

import com.pelrovel.hotellocator.android.R;

import java.util.ArrayList;

public class Hotel {
	private int identity;
	/**
	 * Public and without a setter; only the two-argument constructor and the copy constructor
	 * assign it, and getIdStr reads it.
	 */
	public String idstr;
	private String name;
	private String primaryPhone;
	private String fax;
	private Image primaryImage;
	private Address address;
	private double latitude;
	private double longitude;
	/**
	 * Hotels.sort orders hotels by this value, ascending, when sorting by distance.
	 */
	private double distanceFromOrigin;
	/**
	 * Stored and printed by toDebugString; the rate sort in Hotels does not read it and sums rate
	 * strings instead.
	 */
	private int costSortOrder;
	private String weekendDisclaimer;
	private String summerDisclaimer;
	private AmenityDetail amenityDetail;
	private Images additionalImages;
	private ListViewRates listViewRates;
	private SimpleMemberRates simpleMemberRates;
	private String certified_status; // "Y" certified, "P" new
	private String fav_status; // "Y" marks a favorite

	public String getCertifiedStatus() {
		return certified_status;
	}

	public void setCertifiedStatus(String certified_status) {
		this.certified_status = certified_status;
	}

	public void setFavStatus(String fav_status) {
		this.fav_status = fav_status;
	}

	/**
	 * True only for "Y" in any letter case, so a "P" hotel counts as not certified and
	 * Hotels.filter drops it when useCheckInn is set.
	 */
	public boolean isCertifiedStatus() {
		return "Y".equalsIgnoreCase(certified_status);
	}
	
	public boolean isFav(){
		return "Y".equalsIgnoreCase(fav_status);
	}

	/**
	 * Maps "Y" and "P" to drawable resource ids and anything else to -1. A null status also gives
	 * -1, because equalsIgnoreCase on the literal returns false for null. Callers must check for
	 * -1 before using the result as a resource.
	 */
	public int getCertCheckINNImage() {
		if ("Y".equalsIgnoreCase(certified_status))
			return R.drawable.checkinn_cer;
		else if ("P".equalsIgnoreCase(certified_status))
			return R.drawable.checkinn_new;

		return -1;
	}

	/**
	 * Declared apart from the other collections but set up in every constructor like them.
	 */
	private FullMemberRates fullMemberRates;

	public int getIdentity() {
		return identity;
	}
	
	public String getIdStr(){
		return idstr;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrimaryPhone() {
		return primaryPhone;
	}

	public void setPrimaryPhone(String primaryPhone) {
		this.primaryPhone = primaryPhone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public Image getPrimaryImage() {
		return primaryImage;
	}

	public void setPrimaryImage(Image primaryImage) {
		this.primaryImage = primaryImage;
	}

	/**
	 * Each call builds a new Address from the stored one, so edits to the result never reach this
	 * hotel.
	 */
	public Address getAddress() {
		return new Address(this.address);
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
	 * Stores a new Address built from the argument, so later changes to the caller's object are
	 * not seen here.
	 */
	public void setAddress(Address address) {
		this.address = new Address(address);
	}

	public double getDistanceFromOrigin() {
		return distanceFromOrigin;
	}

	public void setDistanceFromOrigin(double distanceFromOrigin) {
		this.distanceFromOrigin = distanceFromOrigin;
	}

	public int getCostSortOrder() {
		return costSortOrder;
	}

	public void setCostSortOrder(int costSortOrder) {
		this.costSortOrder = costSortOrder;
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

	/**
	 * Private, and used only by the copy constructor to read the source hotel's amenity detail.
	 */
	private AmenityDetail getAmenityDetail() {
		return this.amenityDetail;
	}

	public void setAmenityDetails(AmenityDetail src) {
		this.amenityDetail = new AmenityDetail(src);
	}

	/**
	 * Delegates with no null check, relying on amenityDetail being set by every constructor and by
	 * setAmenityDetails.
	 */
	public ArrayList<String> getAmenities() {
		return this.amenityDetail.getAmenities();
	}

	/**
	 * Falls back to false when no amenity detail is present; hasTruckParking and hasBreakfast
	 * follow the same pattern.
	 */
	public boolean hasInternet() {
		boolean hasInternet = false;
		if (this.amenityDetail != null)
			hasInternet = this.amenityDetail.hasInternet();
		return hasInternet;
	}

	public boolean hasTruckParking() {
		boolean hasTruckParking = false;
		if (this.amenityDetail != null)
			hasTruckParking = this.amenityDetail.hasTruckParking();
		return hasTruckParking;
	}

	public boolean hasBreakfast() {
		boolean hasBreakfast = false;
		if (this.amenityDetail != null)
			hasBreakfast = this.amenityDetail.hasBreakfast();
		return hasBreakfast;
	}

	/**
	 * Each call returns a new FullMemberRates built from the stored one. The rate comparator in
	 * Hotels calls this several times per comparison, so each call pays for building that object.
	 */
	public FullMemberRates getFullMemberRates() {
		return new FullMemberRates(this.fullMemberRates);
	}

	public SimpleMemberRates getSimpleMemberRates() {
		return new SimpleMemberRates(this.simpleMemberRates);
	}

	public ListViewRates getListViewRates() {
		return new ListViewRates(this.listViewRates);
	}

	public Images getAdditionalImages() {
		return new Images(this.additionalImages);
	}

	/**
	 * True only when the list exists and holds at least one entry. The two methods below apply the
	 * same test to the simple and full member rates.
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

	/**
	 * Creates the holder if it is null, then adds a copy of val, so the caller keeps sole use of
	 * its own item. ListViewRates.add wraps its argument in a further copy.
	 */
	public void addSimpleMemberRate(SortedTextItem val) {
		if (this.simpleMemberRates == null)
			this.simpleMemberRates = new SimpleMemberRates();
		this.simpleMemberRates.add(new SortedTextItem(val));
	}

	public void addFullMemberRate(FullMemberRate val) {
		if (this.fullMemberRates == null)
			this.fullMemberRates = new FullMemberRates();
		this.fullMemberRates.add(new FullMemberRate(val));
	}

	public void addListViewRate(SortedTextItem val) {
		if (this.listViewRates == null)
			this.listViewRates = new ListViewRates();
		this.listViewRates.add(new SortedTextItem(val));
	}

	public void addAdditionalImage(Image val) {
		if (this.additionalImages == null)
			this.additionalImages = new Images();
		this.additionalImages.add(new Image(val));
	}

	/**
	 * Starts with empty rate, image and amenity holders; identity is 0 and name, address and the
	 * other references stay null.
	 */
	public Hotel() {
		this.simpleMemberRates = new SimpleMemberRates();
		this.fullMemberRates = new FullMemberRates();
		this.listViewRates = new ListViewRates();
		this.amenityDetail = new AmenityDetail();
		this.additionalImages = new Images();
	}

	public Hotel(int id, String ids) {
		this.simpleMemberRates = new SimpleMemberRates();
		this.fullMemberRates = new FullMemberRates();
		this.listViewRates = new ListViewRates();
		this.amenityDetail = new AmenityDetail();
		this.additionalImages = new Images();
		this.identity = id;
		this.idstr = ids;
	}

	/**
	 * The primary image reference is shared with the source. The amenity detail, address, images
	 * and all three rate collections are rebuilt through their copy constructors.
	 */
	public Hotel(Hotel copy) {
		this.identity = copy.identity;
		this.name = copy.name;
		this.primaryPhone = copy.primaryPhone;
		this.fax = copy.fax;
		this.primaryImage = copy.primaryImage;
		this.amenityDetail = new AmenityDetail(copy.getAmenityDetail());
		this.address = new Address(copy.address);
		this.latitude = copy.latitude;
		this.longitude = copy.longitude;
		this.distanceFromOrigin = copy.distanceFromOrigin;
		this.costSortOrder = copy.costSortOrder;
		this.weekendDisclaimer = copy.weekendDisclaimer;
		this.summerDisclaimer = copy.summerDisclaimer;
		this.certified_status = copy.certified_status;
		this.fav_status = copy.fav_status;
		this.additionalImages = new Images(copy.additionalImages);
		this.listViewRates = new ListViewRates(copy.listViewRates);
		this.simpleMemberRates = new SimpleMemberRates(copy.simpleMemberRates);
		this.fullMemberRates = new FullMemberRates(copy.fullMemberRates);
		this.idstr = copy.idstr;
	}

	/**
	 * Compares identity only, so two hotels with id 42 but different names or idstr values are
	 * equal.
	 */
	public boolean equals(Object obj) {
		boolean isEqual = true;
		if (this == obj) {
			isEqual = true;
		} else {
			if (!(obj instanceof Hotel))
				isEqual = false;
			else {
				Hotel hotelObj = (Hotel) obj;
				if (hotelObj.identity != this.identity)
					isEqual = false;
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		// Derived from identity alone, which keeps it consistent with equals; for example,
		// identity 42 gives 893.
		return (this.identity + 851);
	}

	/**
	 * Builds each collection's section first, using a fixed "There are no ..." sentence when it is
	 * empty. It then joins every field into one bracketed line.
	 */
	public String toDebugString() {
		StringBuilder additionalImagesText;
		if (additionalImages.size() > 0) {
			additionalImagesText = new StringBuilder();
			for (Image image : additionalImages) {
				additionalImagesText.append("Additional Image:["
						+ image.toDebugString() + "] ");
			}
		} else
			additionalImagesText = new StringBuilder(
					"There are no additional images.");

		StringBuilder amenitiesText;
		// The amenity list is checked for null because it comes from AmenityDetail rather than
		// from a holder built in this class.
		ArrayList<String> amenityList = this.amenityDetail.getAmenities();
		if (amenityList != null && amenityList.size() > 0) {
			amenitiesText = new StringBuilder();
			for (String item : amenityList) {
				amenitiesText.append("[" + item + "] ");
			}
		} else
			amenitiesText = new StringBuilder("There are no amenities.");

		StringBuilder listViewRatesText;
		if (listViewRates.size() > 0) {
			listViewRatesText = new StringBuilder();
			for (SortedTextItem item : listViewRates) {
				listViewRatesText.append("[" + item.toDebugString() + "] ");
			}
		} else
			listViewRatesText = new StringBuilder(
					"There are no List View Rates.");

		StringBuilder simpleMemberRatesText;
		if (simpleMemberRates.size() > 0) {
			simpleMemberRatesText = new StringBuilder();
			for (SortedTextItem item : simpleMemberRates) {
				simpleMemberRatesText.append("[" + item.toDebugString() + "] ");
			}
		} else
			simpleMemberRatesText = new StringBuilder(
					"There are no Simple Member Rates.");

		StringBuilder fullMemberRatesText;
		if (fullMemberRates.size() > 0) {
			fullMemberRatesText = new StringBuilder();
			for (FullMemberRate rate : fullMemberRates) {
				fullMemberRatesText.append("[" + rate.toDebugString() + "] ");
			}
		} else
			fullMemberRatesText = new StringBuilder(
					"There are no Full Member Rates.");

		// A null primary image prints as an empty string, while other null fields print as "null"
		// through string concatenation. The address section is printed from a fresh copy returned
		// by getAddress.
		return ("Hotel: " + "id=[" + this.getIdentity() + "] latitude:["
				+ this.getLatitude() + "] longitude:[" + this.getLongitude()
				+ "] distanceFromSearchOrigin:["
				+ this.getDistanceFromOrigin() + "] name:["
				+ this.getName() + "] address:["
				+ this.getAddress().toDebugString() + "] primaryPhone:["
				+ this.getPrimaryPhone() + "] fax:[" + this.getFax() + "] primaryImage:["
				+ (this.getPrimaryImage() == null ? "" : this.getPrimaryImage().toDebugString()) + "] "
				+ "+ additionalImages:["
				+ additionalImagesText
				+ "] "
				+ "+ costSortOrder:["
				+ this.getCostSortOrder() + "] + amenities:[" + amenitiesText
				+ "] summerDisclaimer:[" + this.getSummerDisclaimer()
				+ "] weekendDisclaimer:[" + this.getWeekendDisclaimer()
				+ "] listViewRates:[" + listViewRatesText + "] "
				+ " simpleMemberRates:[" + simpleMemberRatesText + "] "
				+ " fullMemberRates:[" + fullMemberRatesText + "]");
	}
}
