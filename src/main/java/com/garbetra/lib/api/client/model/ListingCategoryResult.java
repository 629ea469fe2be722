/*
 * Listing categories from the LISTING_CATEGORY resource, each a Category item.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;

@ApiResource(Resource.LISTING_CATEGORY)
public class ListingCategoryResult extends BaseCategoryResult<Category> {
}
