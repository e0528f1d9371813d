package com.syviro.ivg.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Helpers of the news/schools/favourites tests. */
final class NewsTestHelp {

	private NewsTestHelp() {
	}

	/** The view of a tab of the main screen (0 消息, 1 通讯录, 2 校园快讯, 3 发现). */
	static View tab(Activity main, int index) {
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("main_tab_" + index).getView();
	}

	/** Scrolls the list to its end and drags it up, as a pull for the next page does. */
	static void pullUp(PullToRefreshListView v) {
		ListView lv = v.getRefreshableView();
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		drag(v, -200);
	}

	/** Drags a finger over the pull list by dy pixels (up when negative), as a pull does. */
	static void drag(PullToRefreshListView v, int dy) {
		long t = SystemClock.uptimeMillis();
		float y = 300;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 5f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/** Taps the row at the list position (the header row is position 0). */
	static void tapRow(PullToRefreshListView v, int position) {
		ListView lv = v.getRefreshableView();
		View row = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(row, position, lv.getAdapter().getItemId(position));
	}

	/** Rows of the list without the header row. */
	static int rows(PullToRefreshListView v) {
		ListView lv = v.getRefreshableView();
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}
}
