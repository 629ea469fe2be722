/*
 * A page of listings fetched from the LISTING resource.
 */
package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;

@ApiResource(Resource.LISTING)
public class ListingResult extends BaseResult<Listing> {
}
