/*
 * A shared list of hotels that hands out filtered and sorted copies. After construction, each read
 * or write of masterList happens while holding masterListSynchronize, and filter works from the
 * snapshot that getHotelMasterList returns, so it never iterates the live list. The snapshot holds
 * the same Hotel objects as the master list, while addHotel, filter and sort work with copies of
 * each hotel. sort takes a separately supplied Vector and orders the copies either by distance or
 * by a total parsed from rate text.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Vector;

public class Hotels {
	/**
	 * A private lock object, so only this class can synchronize on the master list.
	 */
	private Object masterListSynchronize = new Object();
	private ArrayList<Hotel> masterList;

	public Hotels() {
		this.masterList = new ArrayList<Hotel>();
	}

	public Hotels(int initialCapacity) {
		this.masterList = new ArrayList<Hotel>(initialCapacity);
	}

	/**
	 * The lock taken here belongs to this new instance, and src's own lock is taken inside
	 * getHotelMasterList. The result is a separate list that holds the same Hotel objects as src.
	 */
	public Hotels(Hotels src) {
		synchronized (masterListSynchronize) {
			this.masterList = src.getHotelMasterList();
		}
	}

	/**
	 * Returns a new list with the same Hotel references, so adding to or removing from the result
	 * leaves the master list unchanged.
	 */
	public ArrayList<Hotel> getHotelMasterList() {
		synchronized (masterListSynchronize) {
			ArrayList<Hotel> result = new ArrayList<Hotel>(
					this.masterList.size());
			for (Hotel hotel : this.masterList) {
				result.add(hotel);
			}
			return result;
		}
	}

	/**
	 * The copy is made before the lock is taken, so the lock is held only for the add. Later edits
	 * to the caller's hotel do not affect the stored one.
	 */
	public void addHotel(Hotel hotel) {
		Hotel hotelCopy = new Hotel(hotel);
		synchronized (masterListSynchronize) {
			this.masterList.add(hotelCopy);
		}
	}

	/**
	 * Each enabled flag requires the matching feature and each disabled flag imposes nothing. For
	 * example, with only useBreakfastFilter set, a hotel without breakfast is dropped and every
	 * other hotel is kept as a new copy.
	 */
	public ArrayList<Hotel> filter(boolean useBreakfastFilter,
			boolean useInternetFilter, boolean useTruckParkingFilter,
			boolean useCheckInn) {
		ArrayList<Hotel> src = getHotelMasterList();
		ArrayList<Hotel> hotelBuffer = new ArrayList<Hotel>();

		for (Hotel hotel : src) {
			if (!((useBreakfastFilter && hotel.hasBreakfast() == false)
					|| (useInternetFilter && hotel.hasInternet() == false)
					|| (useTruckParkingFilter && hotel.hasTruckParking() == false) || (useCheckInn && !hotel
					.isCertifiedStatus()))) {
				hotelBuffer.add(new Hotel(hotel));
			}
		}
		return hotelBuffer;
	}

	/**
	 * The Vector is iterated with a fail-fast iterator, so a change made to it during the copy
	 * loop throws ConcurrentModificationException.
	 */
	public ArrayList<Hotel> sort(Vector<Hotel> src, boolean sortByDistance)
			throws ConcurrentModificationException {
		ArrayList<Hotel> result = new ArrayList<Hotel>(src.size());
		for (Hotel hotel : src) {
			result.add(new Hotel(hotel));

		}

		if (sortByDistance) {
			Collections.sort(result, new Comparator<Hotel>() {
				public int compare(Hotel hotel1, Hotel hotel2) {
					// Orders hotels by ascending distance. Collections.sort is stable, so hotels
					// at equal distance keep their order from the Vector.
					return hotel1.getDistanceFromOrigin() == hotel2
							.getDistanceFromOrigin() ? 0
							: hotel1.getDistanceFromOrigin() < hotel2
									.getDistanceFromOrigin() ? -1 : 1;
				}
			});
		} else {
			Collections.sort(result, new Comparator<Hotel>() {
				public int compare(Hotel hotel1, Hotel hotel2) {
					int comparison;
					// Member rates are strings such as "$80" and "$95.50". The "$" is removed and
					// the values are summed, giving 175.5. Null or unparsable entries add nothing.
					// Each hotel counts its full member rates when it has any, else its list rates.
					if (hotel1.getFullMemberRates().size() > 0 || hotel2.getFullMemberRates().size() > 0) {
						// For example, full rates "$80" and "$95.50" give a total of 175.5, while
						// an entry such as "N/A" throws inside the try and adds nothing.
						double hotel1_rate_total = 0;
						FullMemberRates fmrs1 = hotel1.getFullMemberRates();
						Iterator<FullMemberRate> fmri1 = fmrs1.iterator();
						while (fmri1.hasNext()) {
							FullMemberRate fmr1 = fmri1.next();
							if (fmr1.getMemberRate() != null) {
								try {
									String cost_str = fmr1.getMemberRate();
									float cost = Float.valueOf(cost_str.replace("$", ""));
									hotel1_rate_total += cost;
								} catch (Exception e) {
								}
							}
						}
						double hotel2_rate_total = 0;
						FullMemberRates fmrs2 = hotel2.getFullMemberRates();
						Iterator<FullMemberRate> fmri2 = fmrs2.iterator();
						while (fmri2.hasNext()) {
							FullMemberRate fmr2 = fmri2.next();
							if (fmr2.getMemberRate() != null) {
								try {
									String cost_str2 = fmr2.getMemberRate();
									float cost2 = Float.valueOf(cost_str2.replace("$", ""));

									hotel2_rate_total += cost2;
								} catch (Exception e) {
								}
							}
						}
						// This branch runs when only one hotel has full rates. The other hotel,
						// whose full total is still 0, is given its list view total instead, so
						// the two are compared on the totals each actually has.
						if (fmrs1.size() == 0)
							hotel1_rate_total = getHotelListViewRateTotal(hotel1.getListViewRates());
						if (fmrs2.size() == 0)
							hotel2_rate_total = getHotelListViewRateTotal(hotel2.getListViewRates());
						// Lower totals sort first. Equal totals return 0, so those hotels keep
						// their input order because the sort is stable.
						comparison = hotel1_rate_total == hotel2_rate_total ? 0
								: hotel1_rate_total < hotel2_rate_total ? -1
										: 1;
					} else {
						// When neither hotel has full member rates, both are ranked by their list
						// view totals.
						double hotel1_rate_total = getHotelListViewRateTotal(hotel1
								.getListViewRates());
						double hotel2_rate_total = getHotelListViewRateTotal(hotel2
								.getListViewRates());
						comparison = hotel1_rate_total == hotel2_rate_total ? 0
								: hotel1_rate_total < hotel2_rate_total ? -1
										: 1;
					}
					return comparison;
				}
			});
		}
		return result;
	}

	/**
	 * Each text value is cut at its first "$" and parsed with the "$0.00" format, which reads the
	 * leading number and ignores what follows. For example, "Single $79.99 +tax" becomes "$79.99
	 * +tax" and adds 79.99 to the total.
	 */
	double getHotelListViewRateTotal(ListViewRates lvr) {
		NumberFormat fmt = new DecimalFormat("$0.00");
		double hotel_rate_total = 0;

		if (lvr.size() > 0) {
			Iterator<SortedTextItem> ilvr = lvr.iterator();
			while (ilvr.hasNext()) {
				SortedTextItem sti = ilvr.next();
				String cost_str = sti.getTextValue();
				// Text with no "$" is skipped, and a ParseException from text that does not fit
				// the format is swallowed, so either kind of entry adds 0.
				int pos = cost_str.indexOf("$");
				if (pos >= 0) {
					cost_str = cost_str.substring(pos);
					try {
						Number nbr = fmt.parse(cost_str);
						float cost = nbr.floatValue();

						hotel_rate_total += cost;
					} catch (Exception e) {
					}
				}
			}
		}
		return hotel_rate_total;
	}
}
