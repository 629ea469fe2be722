package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;

/**
 * What each level of a module offers (reviews, a deal). The last one fetched is kept for the
 * whole process.
 */
@ApiResource(Resource.MODULE_CONF)
public class ModuleConfResult extends BaseResult<ModuleConfResult.Level> {
	/**
	 * Null until the fetch in MainActivity succeeds, so callers must check.
	 */
	private static ModuleConfResult sInstance;

	public static ModuleConfResult getInstance() {
		return sInstance;
	}

	public static void setInstance(ModuleConfResult instance) {
		sInstance = instance;
	}

	/**
	 * listing must not be null. An unknown level, another module or missing results all count as
	 * not offered.
	 */
	public boolean hasReview(Listing listing, Resource resource) {
		Level level = findLevel(listing.getLevel(), resource);
		return level != null && level.review;
	}

	public boolean hasDeal(Listing listing, Resource resource) {
		Level level = findLevel(listing.getLevel(), resource);
		return level != null && level.deal;
	}

	/**
	 * The first entry matching both module and level wins, so later duplicates are ignored.
	 */
	private Level findLevel(int value, Resource resource) {
		if (getResults() != null) {
			for (Level level : getResults()) {
				if (level.module == resource && level.level == value) {
					return level;
				}
			}
		}
		return null;
	}

	/** What one level of one module offers. */
	public static class Level {
		/**
		 * Gson fills these by field name. An entry whose module is null never matches.
		 */
		private Resource module;
		private int level;
		private boolean review, deal;
	}
}
