/*
 * Lists events month by month under day headers, loading one more month whenever the list is
 * scrolled to the bottom. loadEvents asks for the month held in mCal, then advances mCal by a
 * month, and it stops once mCal reaches a limit twelve months after construction. Each result is
 * appended to mEvents, which is then re-sorted by start date and split into day sections for a
 * SimpleSectionedListAdapter wrapping an EventAdapter. Requests report back through the
 * RequestListener methods, and onScroll starts the next request only while none is running.
 */
package com.garbetra.ui.fragment.event;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.gallaza.R;
import com.garbetra.OnModuleSelectionListener;
import com.garbetra.lib.api.client.ClientRequest;
import com.garbetra.lib.api.client.RequestListener;
import com.garbetra.lib.api.client.constant.SearchBy;
import com.garbetra.lib.api.client.model.BaseResult;
import com.garbetra.lib.api.client.model.Event;
import com.garbetra.lib.api.client.model.EventResult;
import com.garbetra.ui.adapter.SimpleSectionedListAdapter;
import com.garbetra.ui.adapter.SimpleSectionedListAdapter.Section;
import com.garbetra.ui.adapter.event.EventAdapter;
import com.garbetra.util.EmptyViewHandle;
import com.garbetra.util.Logger;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class EventSectionedResultFragment extends ListFragment implements RequestListener, AbsListView.OnScrollListener {

    public static final String ARG_CALENDAR = "calendar";

    /**
     * Key for section headers is weekday, two-digit day, abbreviated month and year, so different
     * times within one day never split a section.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");

    private ClientRequest mRequest;
    private OnModuleSelectionListener mListener;
    private EventAdapter mEventAdapter;
    private SimpleSectionedListAdapter mAdapter;
    /**
     * Grows with every loaded month and is never cleared, so after each success it holds all
     * events loaded so far, in start-date order.
     */
    private final List<Event> mEvents = Lists.newArrayList();
    /**
     * Paging limit, set by the constructor to the construction time plus twelve months.
     */
    private final Calendar mCalEnd = Calendar.getInstance();
    /**
     * Next month to load; it comes from the argument, or is now when there are no arguments, and
     * moves forward one month per request.
     */
    private Calendar mCal;
    private EmptyViewHandle mHandler;

    public EventSectionedResultFragment(){
        mCalEnd.add(Calendar.MONTH, 12);
    }
    public static EventSectionedResultFragment newInstance(Calendar cal) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CALENDAR, cal);

        EventSectionedResultFragment f = new EventSectionedResultFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnModuleSelectionListener) {
            mListener = (OnModuleSelectionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEventAdapter = new EventAdapter(getActivity(), mEvents);
        mAdapter = new SimpleSectionedListAdapter(getActivity(), R.layout.list_event_header_view, mEventAdapter);

        mCal = getArguments() != null ? (Calendar) getArguments().getSerializable(ARG_CALENDAR) : Calendar.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHandler = new EmptyViewHandle(getListView());

        getListView().setOnScrollListener(this);
        getListView().setBackgroundResource(R.color.app_bg);
        setListAdapter(mAdapter);

        // The first page is requested only here, once the list and mHandler exist, because
        // loadEvents shows the progress view through mHandler.
        loadEvents();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    private void loadEvents() {
        // Calendar.compareTo returns -1 only when mCal is earlier than mCalEnd, so loading stops
        // once the limit is reached.
        if (mCal.compareTo(mCalEnd) == -1) {
            // Calendar.MONTH counts from zero, hence the +1. With mCal on 15 March, the request
            // carries day 15, month 3 and that year. mRequest is replaced on each call, so
            // onScroll and onDestroy see only the latest request.
            mRequest = new ClientRequest.Builder(EventResult.class).searchBy(SearchBy.CALENDAR_LIST)
                    .day(mCal.get(Calendar.DAY_OF_MONTH))
                    .month(mCal.get(Calendar.MONTH) + 1)
                    .year(mCal.get(Calendar.YEAR))
                    .create();

            mRequest.setRequestListener(this);
            mRequest.asyncGet();
            mHandler.displayProgressView();
            // mCal moves on when the request is sent, so the next call asks for the following
            // month whatever this request's outcome.
            mCal.add(Calendar.MONTH, 1);
            setProgressBarIndeterminateVisibility(true);
        }
    }

    @Override
    public void onSuccess(BaseResult result) {
        setProgressBarIndeterminateVisibility(false);
        mHandler.displayEmptyView();
        List<Event> events = result.getResults();

        if (events != null) {
            mEvents.addAll(events);
        }

        // The whole list is re-sorted on every page, so a new month's events fall into date order
        // among the earlier ones; the sections are then rebuilt from scratch.
        Collections.sort(mEvents, new Comparator<Event>() {
            @Override
            public int compare(Event event, Event event2) {
                Date d1 = event.getStartDate();
                Date d2 = event2.getStartDate();
                return d1.compareTo(d2);
            }
        });

        // With events at indexes 0 and 1 on one day and index 2 on the next, the loop below yields
        // sections starting at 0 and 2, each titled with its formatted day.
        List<Section> sections = Lists.newArrayList();
        // No day precedes the first event, so it always opens a section.
        String previousDay = null;


        for (int i=0; i < mEvents.size(); i++) {
            String startDay = sdf.format(mEvents.get(i).getStartDate());
            // Section breaks compare the formatted day, so events on the same day share a header.
            if (!startDay.equals(previousDay)) {
                sections.add(new Section(i, startDay));
                previousDay = startDay;
            }
        }

        Section[] sectionArray = new Section[sections.size()];
        mAdapter.setSections(sections.toArray(sectionArray));
    }

    @Override
    public void onFail(Throwable throwable) {
        setProgressBarIndeterminateVisibility(false);
        mHandler.displayEmptyView();
        Logger.e(throwable.getMessage(), throwable);
    }

    @Override
    public void onCancel() {
        setProgressBarIndeterminateVisibility(false);
        mHandler.displayEmptyView();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Positions count the sectioned adapter's header rows, so the listener receives a list
        // position, not an index into mEvents. The instanceof check skips any row whose item is
        // not an Event.
        final Object item = mAdapter.getItem(position);

        if (mListener != null && item instanceof Event) {
            mListener.onModuleSelected(position, (Event) item);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // nothing to do here
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the last row; an empty list also counts, since 0 + 0
        // equals 0.
        boolean isBottom = firstVisibleItem + visibleItemCount == totalItemCount;

        // Requiring no running request keeps the repeated scroll callbacks at the bottom from
        // sending requests for several successive months at once.
        if (isBottom && (mRequest == null || !mRequest.isRunning())) {
            loadEvents();
        }
    }

    private void setProgressBarIndeterminateVisibility(boolean visible) {
        // Guarded because a callback can arrive while the fragment has no activity; the cast
        // assumes the host is an ActionBarActivity.
        if (getActivity() != null) {
            ((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(visible);
        }
    }
}
