/*
 * Holds one hotel image's identity, sort order and address; it is copyable and serializable.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.io.Serializable;

/**
 * A hotel image: its identifier, its place among the hotel's images and its address.
 */
public class Image implements Serializable {
	/**
	 * Serialized images written under a different value of this id cannot be read back into this
	 * class.
	 */
	private static final long serialVersionUID = 4L;

	private String identity;
	/**
	 * Stays 0 when never set.
	 */
	private int sortOrder;
	private String url;

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Image() {
	}

	/**
	 * Unlike Address's copy constructor, this one throws NullPointerException for a null source.
	 */
	public Image(Image copy) {
		this.identity = copy.identity;
		this.sortOrder = copy.sortOrder;
		this.url = copy.url;
	}

	public String toDebugString() {
		return "Image: identity=[" + identity + "], sortOrder=[" + sortOrder + "], url=[" + url + "]";
	}
}
