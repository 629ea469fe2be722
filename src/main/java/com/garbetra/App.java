/*
 * Application subclass that, at startup, turns logging off, applies a locale read from a string
 * resource, and fills the static ClientRequest fields (API URL, key, credentials, language,
 * account id) from resources or from stored overrides. Two broadcast receivers keep ClientRequest
 * current: location broadcasts copy LocationUtils.LAST_LOCATION into MY_LOCATION, and
 * "action:login" broadcasts refresh ACCOUNT_ID. Overrides set through setEdirectoryInfo only reach
 * ClientRequest when setupClientRequest runs after them.
 */
package com.garbetra;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.gallaza.R;
import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.model.Account;
import com.garbetra.location.LocationUtils;
import com.garbetra.util.AccountManager;
import com.garbetra.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class App extends Application {
	public static final ImageOptions imageOpts = new ImageOptions();
	private static final Map<String, String> mLocaleMap;

	/**
	 * A null value means setupClientRequest falls back to the api_url or api_key resource.
	 */
	private static String eDirectoryUrl = null, eDirectoryKey = null;

	static {
		// Shared image options: cache on disk and in memory, with a fade-in.
		imageOpts.fileCache = true;
		imageOpts.memCache = true;
		imageOpts.animation = AQuery.FADE_IN;
		mLocaleMap = buildLocaleMap();
	}

	/**
	 * Maps lower-case resource codes to language_COUNTRY form; "ge_ge" becomes "de_DE", and codes
	 * not listed pass through unchanged.
	 */
	private static Map<String, String> buildLocaleMap() {
		Map<String, String> m = new HashMap<String,String>();
		m.put("en_us", "en_US");
		m.put("es_es", "es_ES");
		m.put("fr_fr", "fr_FR");
		m.put("ge_ge", "de_DE");
		m.put("it_it", "it_IT");
		m.put("pt_br", "pt_BR");
		m.put("tr_tr", "tr_TR");
		return m;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.ACTIVATED = false;
		setUpDefaultLocale(new Configuration());
		// Must be assigned before setupClientRequest, whose setAccountId call reads it.
		mAccountManager = AccountManager.from(getApplicationContext());
		setupClientRequest();
		registerReceiver(mLocationChangeReceiver, new IntentFilter(LocationUtils.ACTION_LOCATION_CHANGED));
		registerReceiver(mAccountChangeReceiver, new IntentFilter("action:login"));
	}

	private AccountManager mAccountManager;

	private BroadcastReceiver mAccountChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// change account
			setAccountId();
		}
	};

	private BroadcastReceiver mLocationChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ClientRequest.MY_LOCATION = LocationUtils.LAST_LOCATION;

		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setUpDefaultLocale(newConfig);
	}
	
	public static void setEdirectoryInfo(String url, String key) {
		eDirectoryUrl = url;
		eDirectoryKey = key;
	}

	@SuppressWarnings("deprecation")
	private void setUpDefaultLocale(Configuration origConfig) {
		try {
			Resources res = getBaseContext().getResources();
			String lang = getString(R.string.edir_lang);
			if (mLocaleMap.containsKey(lang)) {
				lang = mLocaleMap.get(lang);
			}
			// For "pt_br": the map gives "pt_BR", the parts are "pt" and "BR", and the country is
			// lower-cased. A value without "_" throws here, and the catch below only logs it, so
			// the locale stays unchanged.
			String[] parts = lang.split("_");
			Locale locale = new Locale(parts[0], parts[1].toLowerCase(Locale.US));
			Locale.setDefault(locale);
			// Copies the incoming configuration so its other settings are kept; onCreate passes a
			// fresh Configuration.
			Configuration config = new Configuration(origConfig);
			config.locale = locale;
			res.updateConfiguration(config, res.getDisplayMetrics());
		} catch (Exception e) {
			Logger.e(e.getMessage(), e);
		}
	}

	private void setAccountId() {
		Account account = mAccountManager.getAccount();
		// Falls back to 0L when no account is stored.
		ClientRequest.ACCOUNT_ID = null != account ? account.getId() : 0L;
	}

	public void setupClientRequest() {

		// The host, either the override or api_url, gets an https scheme prefix and the
		// /API/api3.php path.
		ClientRequest.API_URL = new StringBuilder()
			.append("https://")
			.append(null == eDirectoryUrl ? getString(R.string.api_url) : eDirectoryUrl)
			.append("/API/api3.php")
			.toString();

		ClientRequest.API_KEY = null == eDirectoryKey ? getString(R.string.api_key) : eDirectoryKey;
		ClientRequest.API_USERNAME = getString(R.string.api_username);
		ClientRequest.API_PASSWORD = getString(R.string.api_password);
		ClientRequest.EDIR_LANG = getString(R.string.edir_lang);
		setAccountId();
	}

	public String getFacebookAppId() {
		return getString(R.string.facebook_app_id);
	}

	public String getFacebookAppSecret() {
		return getString(R.string.facebook_app_secret);
	}

	/**
	 * Only a suffix match on the package name.
	 */
	public static boolean isPreview(Context c) {
		return c.getPackageName().endsWith("com.garbetra.previewer");
	}
}
