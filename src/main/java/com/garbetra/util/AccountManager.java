/*
 * Stores the account as Gson JSON under one key in a private preferences file and parses it again
 * on each call, so isLoggedIn means only that a saved account exists.
 */
package com.garbetra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.model.Account;

/**
 * Keeps the signed-in account in the app's preferences.
 */
public class AccountManager {
	private static final String KEY_ACCOUNT = "account";
	private final SharedPreferences mPrefs;

	private AccountManager(Context context) {
		mPrefs = context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public static AccountManager from(Context context) {
		// Keeping the application context means a manager made from an activity does not hold that
		// activity.
		return new AccountManager(context.getApplicationContext());
	}

	public Account getAccount() {
		String json = mPrefs.getString(KEY_ACCOUNT, null);
		return json == null ? null : ClientRequest.GSON.fromJson(json, Account.class);
	}

	public void setAccount(Account account) {
		mPrefs.edit().putString(KEY_ACCOUNT, ClientRequest.GSON.toJson(account)).commit();
	}

	public boolean isLoggedIn() {
		return getAccount() != null;
	}
}
