package com.garbetra.lib.api.client.annotation;

import com.garbetra.lib.api.client.constant.Resource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the API resource that a result class is fetched from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiResource {
	/**
	 * RUNTIME retention is needed because ClientRequest reads this annotation by reflection to set
	 * the resource parameter.
	 */
	Resource value();
}
