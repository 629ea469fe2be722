/*
 * Event categories from the EVENT_CATEGORY resource, each a Category item.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;

@ApiResource(Resource.EVENT_CATEGORY)
public class EventCategoryResult extends BaseCategoryResult<Category> {
}
