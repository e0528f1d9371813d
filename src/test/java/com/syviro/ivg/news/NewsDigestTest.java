/*
 * Writes rows straight into the local news table, as the push receiver would store them, and
 * checks the list of NewsActivity (师语晓报). Only the signed-in user's rows are listed: type 1 rows
 * show as cards with a title, and type 2 rows as big items with a date. The second test covers
 * rows with no time and a 12:30 time. Rows are saved by reflection through IvgDbHelper's DbUtils.
 */
package com.syviro.ivg.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syviro.ivg.AppTestBase;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.NewsActivity;
import com.syviro.ivg.activity.NewsDetailActivity;
import com.syviro.ivg.domain.TNews;
import com.syviro.ivg.utils.IvgDbHelper;

public class NewsDigestTest extends AppTestBase {

	@Test
	public void digestListsTheUsersNewsAndOpensOne() throws Exception {
		// The saved rows use userId 12 for this account, and the userId 11 row is the one that
		// must not be listed.
		Activity main = login("13900000012", "123456");
		// as the push receiver would store them
		save(main, 1, 8, 12, 1, "冬季作息时间调整");
		save(main, 7, 7, 12, 2, "期中考试安排");
		save(main, 5, 5, 11, 2, "读书月活动启动"); // another user's

		NewsActivity digest = start(NewsActivity.class);
		assertEquals("师语晓报", ((TextView) digest.findViewById(R.id.tv_title)).getText().toString());
		ListView list = (ListView) digest.findViewById(R.id.ptrlv_news);
		// Two rows: the userId 11 row is left out.
		assertEquals(2, list.getAdapter().getCount());
		View card = list.getAdapter().getView(0, null, list);
		assertEquals("冬季作息时间调整", ((TextView) card.findViewById(R.id.tv_titletv)).getText().toString());
		View big = list.getAdapter().getView(1, null, list);
		assertEquals("期中考试安排", ((TextView) big.findViewById(R.id.tv_newstitle)).getText().toString());
		assertEquals("2016-10-20", ((TextView) big.findViewById(R.id.tv_newsdate)).getText().toString());

		big.performClick();
		Intent next = shadowOf(digest).getNextStartedActivity();
		// Tapping the big item must start an intent with from = 4, which resolves to the detail
		// screen of news 7.
		assertEquals(4, next.getIntExtra("from", 0));
		Activity detail = startResolved(next);
		assertTrue(detail instanceof NewsDetailActivity);
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("newsDetail?news_id=7"));

		// The card opens from its rl_title area, not from the row as a whole.
		card.findViewById(R.id.rl_title).performClick();
		assertEquals(1, shadowOf(digest).getNextStartedActivity().getIntExtra("news_id", 0));
	}

	@Test
	public void rowsWithoutATimeAndANoonTime() throws Exception {
		Activity main = login("13900000012", "123456");
		save(main, 3, 9, 12, 1, "无时间的卡片", null);
		save(main, 2, 8, 12, 1, "午间通知", "2016-10-20 12:30:00");
		save(main, 4, 6, 12, 2, "无时间的大图", null);
		ListView list = (ListView) start(NewsActivity.class).findViewById(R.id.ptrlv_news);
		// the row before has no time; half past twelve is noon, not after midnight
		View noon = list.getAdapter().getView(1, null, list);
		assertEquals("2016-10-20 12:30", ((TextView) noon.findViewById(R.id.news_timestamp)).getText().toString());
		View big = list.getAdapter().getView(2, null, list);
		assertEquals("", ((TextView) big.findViewById(R.id.tv_newsdate)).getText().toString());
	}

	/**
	 * Uses a fixed time of 2016-10-20 11:00:00, so dates read 2016-10-20.
	 */
	private static void save(Activity a, int fid, int newsId, int userId, int type, String title) throws Exception {
		save(a, fid, newsId, userId, type, title, "2016-10-20 11:00:00");
	}

	private static void save(Activity a, int fid, int newsId, int userId, int type, String title, String time) throws Exception {
		TNews n = new TNews(); // the app only reads these rows, so the fields are set directly
		// Field names and values alternate: even indexes are names, odd indexes their values.
		// studentId is always 1001, content repeats the title, and thumb is empty.
		Object[] kv = { "fid", fid, "news_id", newsId, "userId", userId, "studentId", 1001, "type", type,
				"title", title, "content", title, "thumb", "", "time", time };
		// Each pair sets one declared field by name, so a renamed TNews field fails here with
		// NoSuchFieldException. Integer values unbox into int fields through Field.set.
		for (int i = 0; i < kv.length; i += 2) {
			Field f = TNews.class.getDeclaredField((String) kv[i]);
			f.setAccessible(true);
			f.set(n, kv[i + 1]);
		}
		IvgDbHelper.getDbUtils(a).saveOrUpdate(n);
	}
}
