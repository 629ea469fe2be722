package com.garbetra.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the system reaches the app's Authenticator.
 */
public class AuthenticatorService extends Service {
	private Authenticator mAuthenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per service instance, so every bind hands out the same authenticator's
		// binder.
		mAuthenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mAuthenticator.getIBinder();
	}
}
