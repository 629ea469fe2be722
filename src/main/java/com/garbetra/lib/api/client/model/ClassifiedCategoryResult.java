/*
 * Classified categories from the CLASSIFIED_CATEGORY resource, each a Category item.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;

@ApiResource(Resource.CLASSIFIED_CATEGORY)
public class ClassifiedCategoryResult extends BaseCategoryResult<Category> {
}
