/*
 * A category that is parcelled as JSON through JsonParcelable. Its settable viewAll flag marks an
 * entry that, in MainActivity, opens event results rather than subcategories.
 */
package com.garbetra.lib.api.client.model;

public class Category extends JsonParcelable {
	public static final Creator<Category> CREATOR = creator(Category.class);

	private long id;
	private String name;
	private int activeItems;
	private boolean viewAll;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getActiveItems() {
		return activeItems;
	}

	public boolean isViewAll() {
		return viewAll;
	}

	public void setViewAll(boolean viewAll) {
		this.viewAll = viewAll;
	}
}
