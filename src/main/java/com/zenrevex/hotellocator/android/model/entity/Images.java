/*
 * Keeps a hotel's images in ascending sortOrder by re-sorting the whole list after each add, so
 * iteration always yields them in that order.
 */
package com.zenrevex.hotellocator.android.model.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class Images implements Iterable<Image> {
	private ArrayList<Image> images;

	public int size() {
		return this.images.size();
	}

	/**
	 * Collections.sort is stable, so images with equal sortOrder stay in the order they were
	 * added.
	 */
	public void add(Image val) {
		this.images.add(val);
		Collections.sort(images, new ImageComparator());
	}

	/**
	 * Iterates the internal list, so calling remove on this iterator changes the collection.
	 */
	public Iterator<Image> iterator() {
		return this.images.iterator();
	}

	public Images() {
		this.images = new ArrayList<Image>(5);
	}

	/**
	 * A null source gives an empty collection; otherwise each image is copied and added in sorted
	 * order.
	 */
	public Images(Images copy) {
		if (copy != null) {
			this.images = new ArrayList<Image>(copy.size());
			for (Image item : copy) {
				this.add(new Image(item));
			}
			
		} else {
			this.images = new ArrayList<Image>();
		}
	}

	private class ImageComparator implements Comparator<Image> {
		public int compare(Image image1, Image image2) {
			return (image1.getSortOrder() == image2.getSortOrder()) ? 0
					: ((image1.getSortOrder() < image2.getSortOrder()) ? -1 : 1);
		}
	}
}
