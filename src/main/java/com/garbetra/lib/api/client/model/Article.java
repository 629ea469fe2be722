/*
 * Article item: it adds no fields to Module, only its three supported sort orders.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.constant.OrderBy;

public class Article extends Module {
	@Override
	public OrderBy[] getSortSupported() {
		return new OrderBy[] {OrderBy.PublicationDate, OrderBy.Alphabetically, OrderBy.Popular};
	}
}
