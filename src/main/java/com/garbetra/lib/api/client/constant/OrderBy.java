/*
 * Orders a module's results can take, sent under their constant name.
 */
package com.garbetra.lib.api.client.constant;

public enum OrderBy {
	StartDate, EndDate, LastUpdated, Alphabetically, Level, Popular, Rating, Distance, PublicationDate
}
