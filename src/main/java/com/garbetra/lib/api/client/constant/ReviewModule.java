/*
 * Modules that reviews can belong to; only listings are declared.
 */
package com.garbetra.lib.api.client.constant;

public enum ReviewModule {
	LISTING
}
