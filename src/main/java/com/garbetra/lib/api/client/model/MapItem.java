package com.garbetra.lib.api.client.model;

/**
 * An item with a position on the map.
 */
public interface MapItem {
	/**
	 * Listing implements this from the coordinates in its answer.
	 */
	public double getLatitude();

	public double getLongitude();
}
