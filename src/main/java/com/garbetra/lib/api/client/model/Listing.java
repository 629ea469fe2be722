/*
 * A listing item that is also a map point. It is parsed from JSON with its photos, check-ins and
 * deal, and it parcels as JSON through JsonParcelable, so those nested values travel with it.
 * ModuleConfResult matches getLevel against its levels to decide whether the listing offers
 * reviews or a deal.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.OrderBy;
import com.garbetra.lib.api.client.constant.Resource;

import java.util.List;

@ApiResource(Resource.LISTING)
public class Listing extends Module implements MapItem {
	public static final Creator<Listing> CREATOR = creator(Listing.class);

	/**
	 * These back the MapItem position and can be replaced after parsing through the setters.
	 */
	private double latitude, longitude;
	private int level;
	private float rating;
	private String description, address, phone, imageUrl;
	private List<Photo> photos;
	private List<CheckIn> checkIns;
	private Deal deal;

	@Override
	public OrderBy[] getSortSupported() {
		// Includes Distance; requests carry lat and lng only while ClientRequest.MY_LOCATION is
		// set.
		return new OrderBy[] {OrderBy.Level, OrderBy.Alphabetically, OrderBy.Popular,
				OrderBy.Rating, OrderBy.Distance, OrderBy.LastUpdated};
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLevel() {
		return level;
	}

	public float getRating() {
		return rating;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public List<CheckIn> getCheckIns() {
		return checkIns;
	}

	public Deal getDeal() {
		return deal;
	}
}
