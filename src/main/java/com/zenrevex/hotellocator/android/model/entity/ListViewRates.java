/*
 * Keeps rate text items in ascending sortOrder, holding its own copy of each item and re-sorting
 * after every add. Copies of this collection are rebuilt item by item, so they share no
 * SortedTextItem objects with the source.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ListViewRates implements Iterable<SortedTextItem> {
	private ArrayList<SortedTextItem> listViewRates;

	public int size() {
		return this.listViewRates.size();
	}

	/**
	 * The item is copied before it is stored, and the sort is stable. For example, adding items
	 * with orders 3, 1 and 2 yields the order 1, 2, 3, and equal orders keep the order in which
	 * they were added.
	 */
	public void add(SortedTextItem val) {
		this.listViewRates.add(new SortedTextItem(val));
		Collections.sort(listViewRates, new ListViewRateComparator());
	}

	public Iterator<SortedTextItem> iterator() {
		return this.listViewRates.iterator();
	}

	public ListViewRates() {
		this.listViewRates = new ArrayList<SortedTextItem>(7);
	}

	/**
	 * A null source gives an empty list. Each item is copied here and copied again inside add.
	 */
	public ListViewRates(ListViewRates copy) {
		if (copy != null) {
			this.listViewRates = new ArrayList<SortedTextItem>(copy.size());
			for (SortedTextItem item : copy) {
				this.add(new SortedTextItem(item));
			}

		} else {
			this.listViewRates = new ArrayList<SortedTextItem>();
		}
	}

	private class ListViewRateComparator implements
			Comparator<SortedTextItem> {
		/**
		 * Returns 0 for equal sort orders, which together with the stable sort keeps ties in the
		 * order they were added.
		 */
		public int compare(SortedTextItem listViewRate1, SortedTextItem listViewRate2) {
			return (listViewRate1.getSortOrder() == listViewRate2.getSortOrder()) ? 0
					: ((listViewRate1.getSortOrder() < listViewRate2.getSortOrder()) ? -1
							: 1);
		}
	}
}
