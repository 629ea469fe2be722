/*
 * Loads one listing by the id passed in the intent and builds its detail screen when the
 * asynchronous request answers. onCreate sends the request with this activity as its listener.
 * onSuccess then either puts a lone overview fragment in the container, or builds a ViewPager with
 * action-bar tabs: overview first, then reviews and deal when they apply. onFail logs the error
 * and shows a dialog whose button closes the activity. The mIsDeal flag read in onCreate selects
 * the deal tab as the starting page.
 */
package com.garbetra.ui.activity.listing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaza.R;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.RequestListener;
import com.garbetra.lib.api.client.constant.Resource;
import com.garbetra.lib.api.client.constant.ReviewModule;
import com.garbetra.lib.api.client.model.Configuration;
import com.garbetra.lib.api.client.model.Deal;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.lib.api.client.model.ListingResult;
import com.garbetra.lib.api.client.model.ModuleConfResult;
import com.garbetra.ui.activity.BaseDetailActivity;
import com.garbetra.ui.adapter.FragActionBarPagerAdapter;
import com.garbetra.ui.fragment.deal.DealOverviewFragment;
import com.garbetra.ui.fragment.listing.ListingOverviewFragment;
import com.garbetra.ui.fragment.review.ReviewResultFragment;
import com.garbetra.util.ConfigurationManager;
import com.garbetra.util.Logger;

import java.util.List;

public class ListingActivity extends BaseDetailActivity implements
        RequestListener<ListingResult> {
    /**
     * Intent keys: the listing id travels as a long, and the deal flag as a boolean asking to open
     * on the deal tab.
     */
    public static final String EXTRA_LISTING_ID = "extra:listing";
    public static final String EXTRA_IS_DEAL = "extra:deal";

    /**
     * These three are set only in the multi-page branch of onSuccess and stay null when the single
     * overview fragment is used.
     */
    private ActionBar mActionBar;
    private ViewPager mViewPager;
    private FragActionBarPagerAdapter mAdapter;

    private boolean mIsDeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        setupFinishOnUp();

        mIsDeal = getIntent().getBooleanExtra(EXTRA_IS_DEAL, false);
        // A missing id extra defaults to 0, and that value is still sent as the request id.
        long listingId = getIntent().getLongExtra(EXTRA_LISTING_ID, 0);

        ClientRequest request = new ClientRequest.Builder(
                ListingResult.class).id(listingId).create();
        // The listener is attached before asyncGet, so the outcome reaches onSuccess, onFail or
        // onCancel on this activity.
        request.setRequestListener(this);
        request.asyncGet();
    }

    @Override
    public void onSuccess(ListingResult result) {
        // The answer can arrive after the user has left, so no views or fragments are touched on a
        // finishing activity.
        if (!isFinishing()) {
            final List<Listing> listings = result.getResults();
            // A null or empty result leaves the container blank; no error is shown.
            if (listings == null || listings.isEmpty())
                return;

            // Only the first listing of the result is displayed.
            Listing listing = listings.get(0);
            Deal deal = listing.getDeal();
            final Configuration conf = ConfigurationManager.from(this).restore();
            ModuleConfResult moduleConf = ModuleConfResult.getInstance();

            // A null module configuration turns off both the reviews and deal tabs. Reviews also
            // need both configuration switches on.
            boolean hasReview = moduleConf != null &&
                    moduleConf.hasReview(listing, Resource.LISTING) &&
                    conf.isReviewEnabled() && conf.isReviewListingEnabled();
            // A deal tab also needs an actual Deal object on the listing, since its fragment is
            // built from it.
            boolean hasDeal = moduleConf != null &&
                    moduleConf.hasDeal(listing, Resource.LISTING) && deal != null;

            if (!hasReview && !hasDeal) { // Don't need multiple pages
                Fragment fragment = ListingOverviewFragment.newInstance(listing);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            } else { // At least one, needs multiple pages
                // The pager is created in code, given the R.id.pager id, and then placed inside
                // the layout's container.
                mViewPager = new ViewPager(this);
                mViewPager.setId(R.id.pager);

                ViewGroup container = (ViewGroup)findViewById(R.id.container);
                container.addView(mViewPager);

                mActionBar = getSupportActionBar();
                mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setDisplayUseLogoEnabled(false);

                // Tabs are added in order, so page index follows tab order: overview 0, then
                // reviews, then deal.
                mAdapter = new FragActionBarPagerAdapter(this, mViewPager);

                Fragment fragment = ListingOverviewFragment.newInstance(listing);
                ActionBar.Tab tab = mActionBar.newTab();
                TextView customView = createCustomTab(R.string.overview);
                tab.setCustomView(customView);
                // The adapter takes the fragment class and its arguments rather than the instance;
                // newInstance is called only to build those arguments.
                mAdapter.addTab(tab, fragment.getClass(), fragment.getArguments());
                configureCustomTab(customView);

                if (hasReview) {
                    fragment = ReviewResultFragment.newInstance(
                            ReviewModule.LISTING, listing.getId());

                    tab = mActionBar.newTab();
                    customView = createCustomTab(R.string.reviews);
                    tab.setCustomView(customView);
                    mAdapter.addTab(tab.setText(R.string.reviews),
                            fragment.getClass(), fragment.getArguments());
                    configureCustomTab(customView);
                }

                if (hasDeal) {
                    // builds a minimal Listing (id, title, position) for the Deal
                    Listing dealListing = new Listing();
                    dealListing.setId(listing.getId());
                    dealListing.setTitle(listing.getTitle());
                    dealListing.setLatitude(listing.getLatitude());
                    dealListing.setLongitude(listing.getLongitude());
                    // The deal object itself is changed here, so its listing reference is replaced
                    // before the deal fragment is built from it.
                    deal.setListing(dealListing);

                    fragment = DealOverviewFragment.newInstance(deal);
                    tab = mActionBar.newTab();
                    customView = createCustomTab(R.string.deal);
                    tab.setCustomView(customView);
                    mAdapter.addTab(tab, fragment.getClass(), fragment.getArguments());
                    configureCustomTab(customView);
                    // Index 2 is the deal page when the reviews tab is also present (overview 0,
                    // reviews 1, deal 2).
                    if (mIsDeal)
                        mViewPager.setCurrentItem(2);
                }

                // Setting the offscreen limit to the page count (2 or 3) keeps every tab's page
                // alive, so switching tabs does not rebuild them.
                mViewPager.setOffscreenPageLimit(mAdapter.getCount());
            }
        }
    }

    @Override
    public void onFail(Throwable cause) {
        // The failure is logged before the finishing check, so it is recorded even when no dialog
        // appears.
        Logger.e(cause.getMessage(), cause);
        // A dialog can't show on a finishing activity's window.
        if (isFinishing())
            return;
        // Any other failure shows a single dialog, and its button closes the activity.
        new AlertDialog.Builder(this)
                .setMessage(R.string.something_wrong_happened_try_again_later)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * A cancelled request changes nothing on screen.
     */
    @Override
    public void onCancel() {
    }
}
