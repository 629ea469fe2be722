package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.constant.OrderBy;

/**
 * An item of one of the directory's modules (listings, events, deals, articles, classifieds).
 */
public abstract class Module extends JsonParcelable {
	/**
	 * Gson fills these private fields by name, so renaming one breaks parsing and parcelling.
	 */
	private long id;
	private String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The orders the API can sort this module's results by. */
	public abstract OrderBy[] getSortSupported();
}
