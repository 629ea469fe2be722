/*
 * Deal categories from the DEAL_CATEGORY resource, each a Category item.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;

@ApiResource(Resource.DEAL_CATEGORY)
public class DealCategoryResult extends BaseCategoryResult<Category> {
}
