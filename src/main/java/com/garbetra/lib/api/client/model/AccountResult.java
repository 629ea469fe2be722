package com.garbetra.lib.api.client.model;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.Resource;

/**
 * The API's answer to a sign-in: the signed-in account.
 */
@ApiResource(Resource.LOGIN)
public class AccountResult extends BaseResult<Account> {
}
