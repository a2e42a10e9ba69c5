/*
 * Drives pullToRefreshListView's load-more logic with a page size of 3 and a three-row adapter.
 * Calling onScrollStateChanged with the idle state stands in for the list stopping at its end. A
 * full page triggers onLoad once until onLoadComplete is called. A short page shows the loadFull
 * footer and hides the more footer without loading.
 */
package com.jf.qszy.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.jf.qszy.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Load-more at the list end, and its stop once a page comes back short. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	private pullToRefreshListView list;
	/**
	 * Counts onLoad calls made by the list.
	 */
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new pullToRefreshListView(activity);
		list.setPageSize(3);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		list.setOnLoadListener(new pullToRefreshListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Idling lets the list lay out its rows before the simulated scroll events.
		ShadowLooper.idleMainLooper();
	}

	private void scrollStopsAtEnd() {
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void fullPageLoadsNextOnceUntilComplete() {
		list.setResultSize(3);
		scrollStopsAtEnd();
		scrollStopsAtEnd();
		// The second stop loads nothing more while the first load is still pending.
		assertEquals(1, loads);

		// Ending the pending load lets the next stop at the end load again.
		list.onLoadComplete();
		scrollStopsAtEnd();
		assertEquals(2, loads);
	}

	@Test
	public void shortPageEndsLoading() {
		// A result of 2 is under the page size of 3, so it marks the last page.
		list.setResultSize(2);
		scrollStopsAtEnd();
		assertEquals(0, loads);
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.more).getVisibility());
	}
}
