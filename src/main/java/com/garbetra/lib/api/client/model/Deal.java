/*
 * A deal item with its prices and a linked listing. It parcels as JSON, so a linked listing
 * travels inside the same parcel string. setListing lets a listing be attached after parsing.
 * Sortable alphabetically, by popularity or by distance.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.constant.OrderBy;

public class Deal extends Module {
	public static final Creator<Deal> CREATOR = creator(Deal.class);

	private String description, conditions;
	private double price, dealPrice;
	private Listing listing;

	@Override
	public OrderBy[] getSortSupported() {
		return new OrderBy[] {OrderBy.Alphabetically, OrderBy.Popular, OrderBy.Distance};
	}

	public String getDescription() {
		return description;
	}

	public String getConditions() {
		return conditions;
	}

	public double getPrice() {
		return price;
	}

	public double getDealPrice() {
		return dealPrice;
	}

	public Listing getListing() {
		return listing;
	}

	public void setListing(Listing listing) {
		this.listing = listing;
	}
}
