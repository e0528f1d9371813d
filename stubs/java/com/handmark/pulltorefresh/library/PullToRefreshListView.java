// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshListView (own code, called members only).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh. The list always has exactly one header row (position 0), which
 * shows the pull-down state, and one footer row, which shows the pull-up state; item positions given
 * to the click listener count the header, as callers expect.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeaderView;
	private TextView mFooterView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// added here, not in createRefreshableView, which runs before this class's fields exist
		mHeaderView = label(context);
		mFooterView = label(context);
		getRefreshableView().addHeaderView(mHeaderView, null, false);
		getRefreshableView().addFooterView(mFooterView, null, false);
		onStateChanged(false, PULL_NONE, false);
	}

	private static TextView label(Context context) {
		TextView label = new TextView(context);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		label.setPadding(pad, pad, pad, pad);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(12);
		label.setTextColor(0xff888888);
		return label;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected void onStateChanged(boolean refreshing, int pullDirection, boolean releaseToRefresh) {
		if (mHeaderView == null) {
			return;
		}
		// each label shows only the pulls the mode allows
		String start = getMode().allowsStart() ? "下拉刷新" : "";
		String end = getMode().allowsEnd() ? "上拉加载更多" : "";
		if (pullDirection == PULL_START) {
			start = refreshing ? "正在刷新..." : releaseToRefresh ? "松开刷新" : start;
		} else if (pullDirection == PULL_END) {
			end = refreshing ? "正在加载..." : releaseToRefresh ? "松开加载更多" : end;
		}
		// Both rows are plain text that is always visible, so the idle hint shows even when nobody
		// pulls, and no arrow or spinner is drawn. The library keeps its loading layouts hidden
		// until a pull and animates them.
		mHeaderView.setText(start);
		mFooterView.setText(end);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * Shown instead of the list while the adapter is empty; a view without a parent is put in
	 * place of the list.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView != null && emptyView.getParent() == null) {
			getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	private boolean hasNoRows() {
		ListView lv = getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		return adapter == null || adapter.isEmpty() || lv.getVisibility() != View.VISIBLE
				|| lv.getChildCount() == 0;
	}

	@Override
	protected boolean isReadyForPullStart() {
		if (hasNoRows()) {
			return true;
		}
		ListView lv = getRefreshableView();
		return lv.getFirstVisiblePosition() == 0
				&& lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		if (hasNoRows()) {
			return true;
		}
		ListView lv = getRefreshableView();
		int last = lv.getLastVisiblePosition();
		if (last < lv.getCount() - 1) {
			return false;
		}
		View lastChild = lv.getChildAt(last - lv.getFirstVisiblePosition());
		return lastChild != null && lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
