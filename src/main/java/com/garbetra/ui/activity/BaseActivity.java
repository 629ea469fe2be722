package com.garbetra.ui.activity;

import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * The app's screens: an action bar whose Up button may close the screen.
 */
public abstract class BaseActivity extends ActionBarActivity {
	private boolean mFinishOnUp;

	/**
	 * Call after the action bar exists. Until then, Up takes the default handling.
	 */
	protected void setupFinishOnUp() {
		mFinishOnUp = true;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only when enabled does Up close the screen. Other items go to the default handling.
		if (mFinishOnUp && item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
