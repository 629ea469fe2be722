/*
 * Classified item: no fields beyond Module, sortable by level, alphabetically or by last update.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.constant.OrderBy;

public class Classified extends Module {
	@Override
	public OrderBy[] getSortSupported() {
		return new OrderBy[] {OrderBy.Level, OrderBy.Alphabetically, OrderBy.LastUpdated};
	}
}
