/*
 * Maps an OrderBy sort option to its localized label from string resources. OrderBy values without
 * a case here get the empty string, and a null orderBy throws when the switch runs.
 */
package com.garbetra;

import android.content.Context;

import com.gallaza.R;
import com.garbetra.lib.api.client.constant.OrderBy;

public class Constants {
	public static final CharSequence getLabelByOrderBy(Context context, OrderBy orderBy) {
		String label = "";
		switch (orderBy) {
			case StartDate:
				label = context.getString(R.string.sort_start_date);
				break;
			case EndDate:
				label = context.getString(R.string.sort_end_date);
				break;
			case LastUpdated:
				label = context.getString(R.string.sort_last_distance);
				break;
			case Alphabetically:
				label = context.getString(R.string.sort_alphabetically);
				break;
			case Level:
				label = context.getString(R.string.sort_level);
				break;
			case Popular:
				label = context.getString(R.string.sort_popular);
				break;
			case Rating:
				label = context.getString(R.string.sort_rating);
				break;
			case Distance:
				label = context.getString(R.string.sort_distance);
				break;
			case PublicationDate:
				label = context.getString(R.string.sort_publication_date);
				break;
		}
		return label;
	}
}
