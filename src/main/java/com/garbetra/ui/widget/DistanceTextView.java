package com.garbetra.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garbetra.location.LocationUtils;

import java.util.Locale;

/**
 * Shows how far a position is from the device's last known one; empty while that is unknown.
 */
public class DistanceTextView extends TextView {

	public DistanceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(double latitude, double longitude) {
		// A null LAST_LOCATION means no fix yet.
		if (LocationUtils.LAST_LOCATION == null) {
			setText("");
			return;
		}
		double meters = LocationUtils.getDistanceFromMeInMeters(latitude, longitude);
		// Under 1000 m this shows whole meters, otherwise km to one decimal: 850.4 gives "850 m"
		// and 1234 gives "1.2 km". The decimal separator follows the device locale.
		setText(meters < 1000 ? String.format(Locale.getDefault(), "%.0f m", meters)
				: String.format(Locale.getDefault(), "%.1f km", meters / 1000));
	}
}
