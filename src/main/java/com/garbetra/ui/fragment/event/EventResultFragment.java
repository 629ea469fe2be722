/*
 * Shows event search results whose request is assembled from the fragment's arguments. Each
 * factory method stores one kind of input in the arguments bundle: a category, a keyword and
 * location pair, or a ready list. The getters read these back, and buildRequest turns category,
 * keyword and location into a ClientRequest for EventResult while building the subtitle from the
 * same values. When a list was passed, no request is built. The options menu adds a search action
 * that stacks a SearchFragment for events over the current container.
 */
package com.garbetra.ui.fragment.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.gallaza.R;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.constant.SearchBy;
import com.garbetra.lib.api.client.model.Category;
import com.garbetra.lib.api.client.model.Event;
import com.garbetra.lib.api.client.model.EventResult;
import com.garbetra.lib.api.client.model.Listing;
import com.garbetra.ui.adapter.ModuleAdapter;
import com.garbetra.ui.adapter.event.EventAdapter;
import com.garbetra.ui.fragment.GenericResultFragment;
import com.garbetra.ui.fragment.SearchFragment;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class EventResultFragment extends GenericResultFragment<Event>{

    /**
     * Each factory fills only its own keys, so the getters for the other keys return null.
     */
    public static final String ARG_CATEGORY = "arg:category";
    public static final String ARG_KEYWORD = "arg:keyword";
    public static final String ARG_LOCATION = "arg:location";
    public static final String ARG_EVENT_ARRAY = "arg:listing:array";

    public static EventResultFragment newInstance(Category category) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATEGORY, category);

        EventResultFragment f = new EventResultFragment();
        f.setArguments(args);
        return f;
    }

    public static EventResultFragment newInstance(String keyword, String location) {
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        args.putString(ARG_LOCATION, location);

        EventResultFragment f = new EventResultFragment();
        f.setArguments(args);
        return f;
    }

    public static EventResultFragment newInstance(ArrayList<Listing> listings) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_EVENT_ARRAY, listings);

        EventResultFragment f = new EventResultFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Returns null when there is no arguments bundle, or when the category key was never set, as
     * with the keyword factory.
     */
    public Category getCategory() {
        return  getArguments() != null ? (Category) getArguments().getParcelable(ARG_CATEGORY) : null;
    }

    public String getKeyword(){
        return getArguments() != null ? getArguments().getString(ARG_KEYWORD) : null;
    }

    public String getLocation(){
        return getArguments() != null ? getArguments().getString(ARG_LOCATION) : null;
    }

    public ArrayList<Event> getEvents(){
        return getArguments() != null ? getArguments().<Event>getParcelableArrayList(ARG_EVENT_ARRAY) : null;
    }

    @Override
    protected ClientRequest buildRequest() {
        ClientRequest request = null;
        final ClientRequest.Builder builder = new ClientRequest.Builder(EventResult.class);

        // A request is built only when no ready list was passed in; otherwise the method returns
        // null.
        if(getEvents() == null) {
            // Collects the display text of each criterion in the order category, keyword,
            // location, to be joined into the subtitle.
            List<CharSequence> subtitles = Lists.newArrayList();

            if (getCategory() != null) {
                builder.searchBy(SearchBy.CATEGORY)
                        .categoryId(getCategory().getId());
                subtitles.add(getCategory().getName());
            }

            // TextUtils.isEmpty treats null and an empty string alike, so a blank keyword adds
            // neither a criterion nor a subtitle part.
            if (!TextUtils.isEmpty(getKeyword())) {
                builder.searchBy(SearchBy.KEYWORD)
                        .keyword(getKeyword());
                subtitles.add(getKeyword());
            }

            if(!TextUtils.isEmpty(getLocation())) {
                builder.searchBy(SearchBy.KEYWORD_WHERE)
                        .where(getLocation());
                subtitles.add(getLocation());
            }

            // Joins the parts with the R.string.in text padded by single spaces; for keyword
            // "jazz" and location "Paris", the subtitle is jazz, then that text, then Paris.
            setSubtitle(TextUtils.join(" " + getString(R.string.in) + " ", subtitles));

            request = builder.create();
        }

        return request;
    }

    @Override
    protected ModuleAdapter<Event> getAdapter() {
        return new EventAdapter(getActivity());
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, Event module) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the search action would never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.event_result, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The search screen is added over this fragment rather than replacing it, and the
            // back-stack entry lets Back remove it and show these results again.
            case R.id.action_search:
                SearchFragment fragment = SearchFragment.newInstance(Event.class);
                getFragmentManager().beginTransaction()
                        .add(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is fixed at creation; buildRequest sets the subtitle later.
        setTitle(getString(R.string.search_results));
    }
}
