/*
 * Parsed from the CONFIGURATION resource by MainActivity and saved through ConfigurationManager.
 * getTabs is getResults under another name, and both review flags stay false when the JSON lacks
 * them.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;

import java.util.List;

/**
 * The directory's switches; its results are the module tabs.
 */
@ApiResource(Resource.CONFIGURATION)
public class Configuration extends BaseResult<Tab> {
	private boolean reviewEnabled, reviewListingEnabled;

	public boolean isReviewEnabled() {
		return reviewEnabled;
	}

	public boolean isReviewListingEnabled() {
		return reviewListingEnabled;
	}

	public List<Tab> getTabs() {
		return getResults();
	}
}
