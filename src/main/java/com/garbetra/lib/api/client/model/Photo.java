/*
 * One photo of a listing, parsed from JSON as a nested entry of Listing.
 */
package com.garbetra.lib.api.client.model;

public class Photo {
	private String imageUrl, caption, description;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCaption() {
		return caption;
	}

	public String getDescription() {
		return description;
	}
}
