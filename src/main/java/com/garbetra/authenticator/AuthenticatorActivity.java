/*
 * Runs when the platform account manager asks to add an account. It opens LoginActivity at once
 * and, when that returns, reads the login state from the app's AccountManager rather than from the
 * result code. It then hands the account name and type back through setAccountAuthenticatorResult
 * and finishes.
 */
package com.garbetra.authenticator;

import android.accounts.AccountAuthenticatorActivity;
import android.content.Intent;
import android.os.Bundle;

import com.gallaza.R;
import com.garbetra.lib.api.client.model.Account;
import com.garbetra.ui.activity.LoginActivity;
import com.garbetra.util.AccountManager;
import com.garbetra.util.Logger;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {

	public static final String AUTHTOKEN_TYPE = "auth.token";

	/**
	 * Request code that matches the LoginActivity result in onActivityResult.
	 */
	private static final int REQUEST_AUTHETICATION = 0;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent i = new Intent(this, LoginActivity.class);
		startActivityForResult(i, REQUEST_AUTHETICATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AUTHETICATION) {
			Intent res = new Intent();
			AccountManager arcaAccountManager = AccountManager.from(this);
			boolean isSuccess = arcaAccountManager.isLoggedIn();
			Logger.d("isLoggedIn: " + isSuccess);
			if (isSuccess) {
				// The api_url string serves as both the account type and the auth token value.
				String accountType = getString(R.string.api_url);
				Account arcaAccount = arcaAccountManager.getAccount();
				res.putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, arcaAccount.getEmail());
				res.putExtra(android.accounts.AccountManager.KEY_ACCOUNT_TYPE, accountType);
				res.putExtra(android.accounts.AccountManager.KEY_AUTHTOKEN, accountType);
			}
			// When login failed, nothing was put into res, so getExtras() returns null here.
			setAccountAuthenticatorResult(res.getExtras());
			setResult(isSuccess ? RESULT_OK : RESULT_CANCELED, res);
			finish();
		}
	}
}
