/*
 * Callback for a chosen location, with its list position and a Resource value.
 */
package com.garbetra;

import com.garbetra.lib.api.client.constant.Resource;
import com.garbetra.lib.api.client.model.Location;

public interface OnLocationSelectedListener {
	public void onLocationSelected(int position, Location location, Resource resource);
}
