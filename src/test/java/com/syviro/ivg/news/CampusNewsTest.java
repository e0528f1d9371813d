/*
 * Drives the campus-news tab of a signed-in main screen. The school and system lists are checked
 * by their row counts through the first load, pull-up paging, an empty page, a pull-down reload,
 * an account switch and a pull that fails while the local server is stopped. Opening a system news
 * row must start NewsDetailActivity with its WebView on the server's newsDetail page, and that
 * page is then fetched over plain HTTP to check its text.
 */
package com.syviro.ivg.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syviro.ivg.AppTestBase;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.NewsDetailActivity;
import com.syviro.ivg.fragment.ContactFragment;

public class CampusNewsTest extends AppTestBase {

	@Test
	public void browsesSchoolAndSystemNewsAndOpensOne() throws Exception {
		Activity main = login("13900000011", "123456");
		click(main, R.id.btn_news);
		PullToRefreshListView school = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_school);
		PullToRefreshListView hot = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_hot);

		// the first load of both lists comes 10 s after the tab is made
		waitFor(() -> NewsTestHelp.rows(school) == 6 && NewsTestHelp.rows(hot) == 3);
		NewsTestHelp.pullUp(school); // page 2
		waitFor(() -> !school.isRefreshing());
		// Page 2 appends two rows to the first page's six, so the list now holds 6 + 2 = 8.
		assertEquals(8, NewsTestHelp.rows(school));
		NewsTestHelp.pullUp(school); // page 3 is empty: the rows stay
		waitFor(() -> !school.isRefreshing());
		assertEquals(8, NewsTestHelp.rows(school));
		// A pull-down started by code replaces the rows with page 1 rather than appending it, so
		// the count drops from 8 back to 6.
		school.setRefreshing(); // pull down: page 1 again
		waitFor(() -> !school.isRefreshing());
		assertEquals(6, NewsTestHelp.rows(school));

		// btn_choice shows the system list and hides the school list, so only one of the two is
		// visible at a time.
		click(main, R.id.btn_choice);
		assertEquals(View.VISIBLE, hot.getVisibility());
		assertEquals(View.GONE, school.getVisibility());

		// Position 0 is the header row, so position 1 is the first system news row, which the
		// server answers with news 13.
		NewsTestHelp.tapRow(hot, 1);
		Activity detail = follow(main);
		assertTrue(detail instanceof NewsDetailActivity);
		assertEquals("系统资讯", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("newsDetail?news_id=13"));
		assertTrue(fetch(url).contains("家校沟通的五个小技巧"));
	}

	@Test
	public void accountSwitchAfterAPullUpShowsTheOtherSchoolsNews() throws Exception {
		// 张小明's father also follows 陈小芳 of 南山第一中学 (2 news)
		fetch("http://127.0.0.1:8090/IVY/addchild?user_id=12&student_id=1004&relationship=%E7%88%B8%E7%88%B8");
		Activity main = login("13900000012", "123456");
		click(main, R.id.btn_news);
		PullToRefreshListView school = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_school);
		// Waiting on ContactFragment.is_ok as well as on the rows means the switch below starts
		// only after the first account's contacts have loaded.
		waitFor(() -> NewsTestHelp.rows(school) == 6 && ContactFragment.is_ok);
		NewsTestHelp.pullUp(school); // page 2
		waitFor(() -> NewsTestHelp.rows(school) == 8);
		((ListView) main.findViewById(R.id.lv_other_account)).performItemClick(null, 0, 0);
		// page 1 of the other school; the contacts of the switch loaded too
		waitFor(() -> NewsTestHelp.rows(school) == 2 && ContactFragment.is_ok);
	}

	@Test
	public void aFailedPullUpStopsItsSpinnerAndThatPageComesNextTime() throws Exception {
		Activity main = login("13900000011", "123456");
		click(main, R.id.btn_news);
		PullToRefreshListView school = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_school);
		waitFor(() -> NewsTestHelp.rows(school) == 6);
		// The server is restarted in finally, so a failing wait does not leave it down for the
		// rest of this test.
		stopServer(); // no network
		try {
			NewsTestHelp.pullUp(school);
			waitFor(() -> !school.isRefreshing());
		} finally {
			startServer();
		}
		// The failed pull must not move the page on: this pull still gets page 2, giving 6 + 2 = 8
		// rows.
		NewsTestHelp.pullUp(school); // page 2, not 3
		waitFor(() -> !school.isRefreshing());
		assertEquals(8, NewsTestHelp.rows(school));
	}

	/**
	 * Reads the whole response as UTF-8 text, and try-with-resources closes the stream even when
	 * reading throws.
	 */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
