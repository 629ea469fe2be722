package com.garbetra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.model.Configuration;

/**
 * Keeps the directory's last fetched Configuration in the app's preferences; before the first
 * fetch, restore() gives one with every switch off and no tabs.
 */
public class ConfigurationManager {
	private static final String KEY_CONFIGURATION = "configuration";
	private final SharedPreferences mPrefs;

	private ConfigurationManager(Context context) {
		mPrefs = context.getSharedPreferences("configuration", Context.MODE_PRIVATE);
	}

	public static ConfigurationManager from(Context context) {
		// The application context keeps no activity alive in this object.
		return new ConfigurationManager(context.getApplicationContext());
	}

	public void save(Configuration configuration) {
		// commit writes synchronously, so a restore right after sees it.
		mPrefs.edit().putString(KEY_CONFIGURATION, ClientRequest.GSON.toJson(configuration)).commit();
	}

	public Configuration restore() {
		// Before any save, the default parses to a Configuration with an empty results list and
		// every other field at Gson's default.
		return ClientRequest.GSON.fromJson(mPrefs.getString(KEY_CONFIGURATION, "{\"results\":[]}"),
				Configuration.class);
	}
}
