/*
 * Sends debug and error messages to Android's log under one fixed tag; String.valueOf turns a null
 * message into the text null.
 */
package com.garbetra.util;

import android.util.Log;

/**
 * Logs under the app's tag while ACTIVATED.
 */
public class Logger {
	public static boolean ACTIVATED = true;
	private static final String TAG = "garbetra";

	public static void d(String msg) {
		if (ACTIVATED) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg, Throwable e) {
		if (ACTIVATED) {
			Log.e(TAG, String.valueOf(msg), e);
		}
	}
}
