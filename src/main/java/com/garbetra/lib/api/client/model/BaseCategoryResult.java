package com.garbetra.lib.api.client.model;

/**
 * Categories of one module; with a father id, that category's children.
 */
public class BaseCategoryResult<T extends Category> extends BaseResult<T> {
}
