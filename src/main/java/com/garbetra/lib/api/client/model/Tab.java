package com.garbetra.lib.api.client.model;

/**
 * A module tab of the directory's configuration: its link ("listings", "events", ...) and label.
 */
public class Tab {
	/**
	 * Gson fills these by field name, so renaming one breaks parsing.
	 */
	private String link, label;

	public String getLink() {
		return link;
	}

	public String getLabel() {
		return label;
	}
}
