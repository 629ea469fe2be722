package com.garbetra.lib.api.client;

import com.garbetra.lib.api.client.model.BaseResult;

/**
 * Receives the outcome of a ClientRequest on the main thread.
 */
public interface RequestListener<T extends BaseResult> {
	public void onSuccess(T result);

	public void onFail(Throwable cause);

	/**
	 * Called when cancel() drops a running request. No other callback follows for that answer.
	 */
	public void onCancel();
}
