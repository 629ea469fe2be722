package com.garbetra;

import com.garbetra.lib.api.client.model.Module;

/**
 * Callback for when the user picks a module item (a listing, an event...) in a list.
 */
public interface OnModuleSelectionListener {
	/**
	 * position is the item's index in its list; module is the item itself.
	 */
	public void onModuleSelected(int position, Module module);
}
