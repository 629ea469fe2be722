/*
 * A place of the directory, unrelated to android.location.Location. It parcels as JSON, and its
 * string id can be set after parsing.
 */
package com.garbetra.lib.api.client.model;

public class Location extends JsonParcelable {
	public static final Creator<Location> CREATOR = creator(Location.class);

	private String id, title;
	private int countActiveItens;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public int getCountActiveItens() {
		return countActiveItens;
	}
}
