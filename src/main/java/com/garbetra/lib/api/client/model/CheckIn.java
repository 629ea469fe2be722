/*
 * One check-in of a listing, read from JSON; Gson parses added with the shared date pattern.
 */
package com.garbetra.lib.api.client.model;

import java.util.Date;

public class CheckIn {
	private String author, avatarUrl, quickTip;
	private Date added;

	public String getAuthor() {
		return author;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getQuickTip() {
		return quickTip;
	}

	public Date getAdded() {
		return added;
	}
}
