/*
 * Lets the news tests drive pull-to-refresh lists by touch, count their rows and wait for xUtils
 * HTTP work. pullUp first scrolls to the last news row, then drag sends a down, five moves and an
 * up, the gesture the list treats as a pull for the next page. rows and tapRow both use adapter
 * positions, where header and footer rows are counted.
 */
package com.syviro.ivg.news;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

/** Helpers of the news/schools/favourites tests. */
final class NewsTestHelp {

	private NewsTestHelp() {
	}

	/** Waits until the app's HTTP worker threads have answered all that was asked, and runs the answers. */
	static void waitForHttp() {
		ThreadPoolExecutor pool;
		try {
			// EXECUTOR is read by reflection as a static field of HttpUtils. If it is missing the
			// test fails with an AssertionError, and if it is not a ThreadPoolExecutor it fails
			// with a ClassCastException.
			Field f = HttpUtils.class.getDeclaredField("EXECUTOR");
			f.setAccessible(true);
			pool = (ThreadPoolExecutor) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// The wait gives up after 15 s, polling every 20 ms.
		long end = System.currentTimeMillis() + 15000;
		// Running tasks and tasks still queued both count. Once the pool is empty, idling the main
		// looper runs the answers that were posted to it.
		while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of a tab of the main screen (0 消息, 1 通讯录, 2 校园快讯, 3 发现). */
	static View tab(Activity main, int index) {
		// Tags run from main_tab_0 to main_tab_3. Any other index finds no fragment, and getView
		// then throws a NullPointerException.
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("main_tab_" + index).getView();
	}

	/** Scrolls the list to its end and drags it up, as a pull for the next page does. */
	static void pullUp(PullToRefreshListView v) {
		ListView lv = v.getRefreshableView();
		// With 6 news rows, one header and one footer, getCount is 8, so the selection is 8 - 1 -
		// 1 = 6, the last news row.
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount()); // the last row, the footer row below it
		// Idling lets the scroll take effect before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
		drag(v, -200);
	}

	/** Drags a finger over the pull list by dy pixels (up when negative), as a pull does. */
	static void drag(PullToRefreshListView v, int dy) {
		long t = SystemClock.uptimeMillis();
		float y = 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Each move adds a fifth of dy, 10 ms apart: for dy = -200, y goes 260, 220, 180, 140
			// and 100, and the up lands at 100.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 5f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/** Taps the row at the list position (the header row is position 0). */
	static void tapRow(PullToRefreshListView v, int position) {
		ListView lv = v.getRefreshableView();
		View row = lv.getAdapter().getView(position, null, lv);
		// The row view is built fresh from the adapter, and the item id comes from the same
		// position.
		lv.performItemClick(row, position, lv.getAdapter().getItemId(position));
	}

	/** Rows of the list without the header and footer rows. */
	static int rows(PullToRefreshListView v) {
		ListView lv = v.getRefreshableView();
		// With 6 news rows, one header and one footer, the result is 8 - 1 - 1 = 6. A list with no
		// adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
