package com.zenrevex.hotellocator.android.model.entity;

/**
 * An entry of a picker: its identity, its place in the list and the text shown for it.
 */
public class PickerItem implements Comparable<PickerItem> {
	private int identity;
	private int displayOrder;
	private String description;

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PickerItem() {
	}

	public PickerItem(PickerItem copy) {
		this.identity = copy.identity;
		this.displayOrder = copy.displayOrder;
		this.description = copy.description;
	}

	/**
	 * Items sort by display order.
	 */
	@Override
	public int compareTo(PickerItem other) {
		return Integer.compare(displayOrder, other.displayOrder);
	}

	/**
	 * Adapters show the description.
	 */
	@Override
	public String toString() {
		return description;
	}
}
