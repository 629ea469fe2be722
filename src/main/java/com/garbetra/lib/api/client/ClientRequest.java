/*
 * Turns shared static settings plus builder parameters into a GET URL, fetches it on a new daemon
 * thread and parses the JSON with the shared Gson. The answer is posted to the main looper. There,
 * deliver compares the generation captured at send time with the current one, so a newer asyncGet
 * or a cancel drops any earlier answer. The static settings are read on every send, so they must
 * be set before it.
 */
package com.garbetra.lib.api.client;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.garbetra.lib.api.client.annotation.ApiResource;
import com.garbetra.lib.api.client.constant.OrderBy;
import com.garbetra.lib.api.client.constant.SearchBy;
import com.garbetra.lib.api.client.model.BaseResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A GET request to the directory API whose JSON answer is parsed into the result class. The
 * result class names its resource with {@link ApiResource}; the listener is called on the main
 * thread. One request may be sent again (another page, another order); only the latest answer
 * reaches the listener.
 */
public class ClientRequest {
	/**
	 * Process-wide settings read on each send; a null string among them is left out of the URL
	 * rather than sent.
	 */
	public static String API_URL, API_KEY, API_USERNAME, API_PASSWORD, EDIR_LANG;
	public static long ACCOUNT_ID;
	public static Location MY_LOCATION;

	/**
	 * Also used by JsonParcelable, so parcels and API answers share one date pattern.
	 */
	public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	private final Class<?> mResultClass;
	private final Map<String, String> mParams;
	@SuppressWarnings("rawtypes")
	private RequestListener mListener;
	private OrderBy mOrderBy;
	/**
	 * Bumped by each send and each cancel; an answer is delivered only while this still equals its
	 * captured value.
	 */
	private int mGeneration;
	private boolean mRunning;

	private ClientRequest(Builder builder) {
		mResultClass = builder.mResultClass;
		mParams = builder.mParams;
	}

	@SuppressWarnings("rawtypes")
	public void setRequestListener(RequestListener listener) {
		mListener = listener;
	}

	public void setOrderBy(OrderBy orderBy) {
		mOrderBy = orderBy;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void asyncGet() {
		asyncGet(1);
	}

	public void asyncGet(int page) {
		// Example: two sends in a row capture 1 and 2; the first answer then meets mGeneration 2
		// and is dropped.
		final int generation = ++mGeneration;
		final String url = buildUrl(page);
		// The main looper makes deliver and the listener run on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		mRunning = true;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				Throwable error = null;
				// Network failures, HTTP error statuses and parse failures all end up in onFail.
				try {
					result = GSON.fromJson(get(url), mResultClass);
				} catch (Throwable e) {
					error = e;
				}
				final Object finalResult = result;
				final Throwable finalError = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(generation, finalResult, finalError);
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Drops the answer of the request in flight, if any, and tells the listener.
	 */
	public void cancel() {
		if (mRunning) {
			// The bump is what makes deliver drop the in-flight answer later.
			mGeneration++;
			mRunning = false;
			if (mListener != null) {
				mListener.onCancel();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void deliver(int generation, Object result, Throwable error) {
		// A stale answer returns before touching mRunning, so a newer send stays marked as
		// running.
		if (generation != mGeneration) {
			return;
		}
		mRunning = false;
		if (mListener == null) {
			return;
		}
		if (error != null) {
			mListener.onFail(error);
		} else {
			mListener.onSuccess((BaseResult) result);
		}
	}

	private String buildUrl(int page) {
		// Insertion order fixes the query order; a builder parameter that reuses a fixed key
		// replaces its value but keeps its earlier place.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("key", API_KEY);
		params.put("username", API_USERNAME);
		params.put("password", API_PASSWORD);
		params.put("lang", EDIR_LANG);
		params.put("account_id", String.valueOf(ACCOUNT_ID));
		if (MY_LOCATION != null) {
			params.put("lat", String.valueOf(MY_LOCATION.getLatitude()));
			params.put("lng", String.valueOf(MY_LOCATION.getLongitude()));
		}
		ApiResource resource = mResultClass.getAnnotation(ApiResource.class);
		// The result class must carry ApiResource or this line throws; Resource.LISTING becomes
		// resource=listing.
		params.put("resource", resource.value().name().toLowerCase(Locale.US));
		params.putAll(mParams);
		// Set after the builder parameters, so the page argument wins.
		params.put("page", String.valueOf(page));
		if (mOrderBy != null) {
			params.put("order_by", mOrderBy.name());
		}

		StringBuilder url = new StringBuilder(API_URL);
		// Null values are skipped without using up the '?', so the first value sent always opens
		// the query.
		char separator = '?';
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				url.append(separator).append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
				separator = '&';
			}
		}
		return url.toString();
	}

	private static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = connection.getResponseCode();
			// Statuses from 400 up are read from the error stream, whose text goes into the
			// exception.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (code >= 400) {
				throw new IOException("HTTP " + code + " " + body);
			}
			return body;
		} finally {
			// Runs even when reading or the status check throws.
			connection.disconnect();
		}
	}

	public static class Builder {
		private final Class<?> mResultClass;
		private final Map<String, String> mParams = new LinkedHashMap<String, String>();

		public Builder(Class<?> resultClass) {
			mResultClass = resultClass;
		}

		private Builder put(String name, Object value) {
			// Null stays null, and buildUrl then leaves the key out.
			mParams.put(name, value == null ? null : String.valueOf(value));
			return this;
		}

		public Builder id(long id) {
			return put("id", id);
		}

		public Builder fatherId(long fatherId) {
			return put("father_id", fatherId);
		}

		public Builder limit(int limit) {
			return put("limit", limit);
		}

		public Builder type(String type) {
			return put("type", type);
		}

		public Builder featured(boolean featured) {
			return put("featured", featured);
		}

		public Builder searchBy(SearchBy searchBy) {
			return put("search_by", searchBy.name());
		}

		public Builder categoryId(long categoryId) {
			return put("category_id", categoryId);
		}

		public Builder keyword(String keyword) {
			return put("keyword", keyword);
		}

		public Builder where(String where) {
			return put("where", where);
		}

		public Builder day(int day) {
			return put("day", day);
		}

		public Builder month(int month) {
			return put("month", month);
		}

		public Builder year(int year) {
			return put("year", year);
		}

		/** The sign-in's credentials, sent with the LOGIN resource. */
		public Builder login(String email, String password) {
			put("email", email);
			return put("account_password", password);
		}

		public ClientRequest create() {
			return new ClientRequest(this);
		}
	}
}
