/*
 * Covers finding a school and reading its news. The first test goes from the news tab's add button
 * to RegisterSearchschoolActivity, searches 南山 for one result, and reaches SearchNewsActivity for
 * that school: its pull-up label, an empty second page and opening a news item. The second test
 * starts both screens straight from intents: a blank search gets a toast, a school without news
 * shows the empty view in place of the list, and a pull without network is asked again as the same
 * page.
 */
package com.syviro.ivg.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syviro.ivg.AppTestBase;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.NewsDetailActivity;
import com.syviro.ivg.activity.RegisterSearchschoolActivity;
import com.syviro.ivg.activity.SearchNewsActivity;

public class SchoolNewsSearchTest extends AppTestBase {

	@Test
	public void readsAnotherSchoolsNews() {
		Activity main = login("13900000012", "123456");
		click(main, R.id.btn_news);
		NewsTestHelp.tab(main, 2).findViewById(R.id.iv_title_add).performClick();
		Activity search = follow(main);
		assertTrue(search instanceof RegisterSearchschoolActivity);

		searchFor(search, "南山");
		ListView schools = (ListView) search.findViewById(R.id.lv_info);
		waitFor(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 1);
		// Picking the only school must open its news and close the search screen.
		schools.performItemClick(null, 0, 0);
		Activity news = follow(search);
		assertTrue(news instanceof SearchNewsActivity);
		assertTrue(search.isFinishing());
		assertEquals("南山第一中学", ((TextView) news.findViewById(R.id.tv_title)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) news.findViewById(R.id.pull_refresh_hot);
		waitFor(() -> NewsTestHelp.rows(list) == 2);
		ListView lv = list.getRefreshableView(); // the pull-up label is the last row
		// The pull-up label is the footer row, at the last adapter position, read from a freshly
		// built view.
		assertEquals("上拉加载更多", ((TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getText().toString());
		// This school has two news items, so page 2 comes back empty.
		NewsTestHelp.pullUp(list); // page 2 is empty: the rows stay
		waitFor(() -> !list.isRefreshing());
		assertEquals(2, NewsTestHelp.rows(list));

		// Position 0 is the header, so position 2 is the second news row, and it opens news 9.
		NewsTestHelp.tapRow(list, 2);
		Activity detail = follow(news);
		assertTrue(detail instanceof NewsDetailActivity);
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("newsDetail?news_id=9"));
	}

	@Test
	public void emptySearchAndSchoolWithoutNews() throws Exception {
		Intent i = new Intent().putExtra("option", 1);
		Activity search = start(RegisterSearchschoolActivity.class, i);
		// A name of one space gets the same toast as an empty one.
		searchFor(search, " ");
		assertEquals("请输入要搜索的学校名称", ShadowToast.getTextOfLatestToast());

		Intent none = new Intent().putExtra("schooldId", "99").putExtra("schoolName", "无资讯学校");
		Activity news = start(SearchNewsActivity.class, none);
		View empty = news.findViewById(R.id.tv_nonews);
		// School 99 has no news, so the empty view shows and the list is hidden.
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, news.findViewById(R.id.pull_refresh_hot).getVisibility());

		// a pull without network ends, and its page is asked again by the next pull
		Intent tianhe = new Intent().putExtra("schooldId", "1").putExtra("schoolName", "天河实验小学");
		PullToRefreshListView list = (PullToRefreshListView) start(SearchNewsActivity.class, tianhe).findViewById(R.id.pull_refresh_hot);
		waitFor(() -> NewsTestHelp.rows(list) == 6);
		stopServer();
		NewsTestHelp.pullUp(list);
		waitFor(() -> !list.isRefreshing());
		startServer();
		NewsTestHelp.pullUp(list);
		// The retried page 2 adds two rows to the six of page 1: 6 + 2 = 8.
		waitFor(() -> NewsTestHelp.rows(list) == 8);
	}

	/**
	 * Types the name and fires the IME search action, as the keyboard's search key would. Idling
	 * then runs what that action posted.
	 */
	private static void searchFor(Activity search, String name) {
		EditText box = (EditText) search.findViewById(R.id.et_content);
		box.setText(name);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}
}
