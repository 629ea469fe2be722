/*
 * A review parsed from JSON, with the reviewer's details, a rating and the reviewed listing.
 * dateTime uses the shared Gson date pattern. Unlike the module items, it is not parcelable.
 */
package com.garbetra.lib.api.client.model;

import java.util.Date;

public class Review {
	private String title, content, reviewerName, reviewerLocation, reviewerAvatarUrl;
	private float rating;
	private Date dateTime;
	private Listing listing;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getReviewerName() {
		return reviewerName;
	}

	public String getReviewerLocation() {
		return reviewerLocation;
	}

	public String getReviewerAvatarUrl() {
		return reviewerAvatarUrl;
	}

	public float getRating() {
		return rating;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public Listing getListing() {
		return listing;
	}
}
