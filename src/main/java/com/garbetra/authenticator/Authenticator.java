/*
 * Plugs the app into the Android account framework. Adding an account returns an intent for
 * AuthenticatorActivity that carries the framework's response object, so that screen can report
 * the outcome. Confirming credentials returns null, and every other operation throws
 * UnsupportedOperationException.
 */
package com.garbetra.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets the system's account settings add a directory account: it hands them
 * AuthenticatorActivity. Nothing else is offered.
 */
public class Authenticator extends AbstractAccountAuthenticator {
	/**
	 * Kept to build the intent in addAccount; the superclass receives the same context.
	 */
	private final Context mContext;

	public Authenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options) {
		// No account is created here: the bundle only carries the intent, and the framework
		// launches it so the user can add the account.
		Intent intent = new Intent(mContext, AuthenticatorActivity.class);
		// Passing the response along lets AuthenticatorActivity answer the framework's pending
		// addAccount call once it is done.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle result = new Bundle();
		result.putParcelable(AccountManager.KEY_INTENT, intent);
		return result;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
			Bundle options) {
		return null;
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
			String[] features) {
		throw new UnsupportedOperationException();
	}
}
