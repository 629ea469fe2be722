/*
 * Search modes, sent as search_by under each constant's exact name.
 */
package com.garbetra.lib.api.client.constant;

public enum SearchBy {
	CATEGORY, KEYWORD, KEYWORD_WHERE, CALENDAR_LIST
}
