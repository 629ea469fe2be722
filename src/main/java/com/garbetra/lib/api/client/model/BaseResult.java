package com.garbetra.lib.api.client.model;

import java.util.List;

/**
 * One page of results with the count of all results.
 */
public class BaseResult<T> {
	/**
	 * Null when the answer has no results field. Callers that index it must check.
	 */
	private List<T> results;
	private int totalResults, resultsPerPage;

	public List<T> getResults() {
		return results;
	}

	public int getTotalResults() {
		return totalResults;
	}

	public int getResultsPerPage() {
		return resultsPerPage;
	}
}
