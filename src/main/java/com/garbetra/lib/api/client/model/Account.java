package com.garbetra.lib.api.client.model;

/**
 * The signed-in member, as the API's login returns it.
 */
public class Account {
	/**
	 * Gson fills these from the login answer by field name, so renaming one breaks parsing.
	 */
	private long id;
	private String email, name;

	public long getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}
}
