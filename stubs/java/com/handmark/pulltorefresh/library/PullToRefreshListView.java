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
 * shows the pull state; item positions given to the click listener count it, as callers expect.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mHeaderView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// added here, not in createRefreshableView, which runs before this class's fields exist
		mHeaderView = new TextView(context);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		mHeaderView.setPadding(pad, pad, pad, pad);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setTextSize(12);
		mHeaderView.setTextColor(0xff888888);
		getRefreshableView().addHeaderView(mHeaderView, null, false);
		onStateChanged(false, PULL_NONE, false);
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
		String text;
		if (refreshing) {
			text = pullDirection == PULL_END ? "正在加载..." : "正在刷新...";
		} else if (pullDirection == PULL_START) {
			text = releaseToRefresh ? "松开刷新" : "下拉刷新";
		} else if (pullDirection == PULL_END) {
			text = releaseToRefresh ? "松开加载更多" : "上拉加载更多";
		} else if (getMode() == Mode.PULL_FROM_END) {
			text = "上拉加载更多";
		} else {
			text = "下拉刷新";
		}
		mHeaderView.setText(text);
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
