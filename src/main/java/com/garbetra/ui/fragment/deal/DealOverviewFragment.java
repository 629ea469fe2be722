/*
 * Builds a deal's detail view from the Deal that newInstance parcels into the arguments, so the
 * fragment must be made through newInstance.
 */
package com.garbetra.ui.fragment.deal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallaza.R;
import com.androidquery.AQuery;
import com.garbetra.lib.api.client.model.Deal;

import java.text.NumberFormat;

/**
 * A deal's details and the title of its listing.
 */
public class DealOverviewFragment extends Fragment {
	public static final String ARG_DEAL = "arg:deal";

	public static DealOverviewFragment newInstance(Deal deal) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_DEAL, deal);

		DealOverviewFragment f = new DealOverviewFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_deal_overview, container, false);
		Deal deal = getArguments().getParcelable(ARG_DEAL);
		// getCurrencyInstance follows the device's default locale, so both prices get that
		// locale's currency symbol and decimals.
		NumberFormat currency = NumberFormat.getCurrencyInstance();

		AQuery aq = new AQuery(rootView);
		aq.id(R.id.title).text(deal.getTitle());
		// The price line reads the original price, an arrow, then the deal price.
		aq.id(R.id.price).text(currency.format(deal.getPrice()) + " \u2192 " + currency.format(deal.getDealPrice()));
		aq.id(R.id.description).text(deal.getDescription());
		// A deal without a listing sets a null text, which leaves the field empty.
		aq.id(R.id.listingTitle).text(deal.getListing() != null ? deal.getListing().getTitle() : null);
		return rootView;
	}
}
