/*
 * Exercises the followed-schools screen reached from the main screen's found tab. The first test
 * unfollows one school and follows another through search, area and school screens, each opened
 * for a result. Robolectric doesn't return those results itself, so passBack hands each finished
 * screen's result to its caller, innermost first, and the grid must then show the new school. The
 * second test shows that backing out of the school list or the area picker leaves the caller open.
 * The third shows a tourist is turned away. pick waits for a list row with the given text before
 * tapping it.
 */
package com.syviro.ivg.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.syviro.ivg.AppTestBase;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.AttentionSchoolActivity;
import com.syviro.ivg.activity.RegisterSearchschoolActivity;
import com.syviro.ivg.activity.SearchSchoolActivity;
import com.syviro.ivg.activity.SearechAreaActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.db.AreaDao;
import com.syviro.ivg.domain.School;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.views.MyDialog;

public class AttentionSchoolTest extends AppTestBase {

	@Test
	public void unfollowsAndFollowsSchoolsFromFoundTab() throws Exception {
		login("13800000002", "123456"); // 刘强, 天河实验小学
		ZgnApplication.exit(); // the app restarts: a new process, the launcher opens the main screen
		resetProcessState();
		Activity main = start(SysNavigationActivity.class);
		click(main, R.id.btn_found);
		// NewsTestHelp.tab returns the view for index 3, which holds the followed-schools row.
		NewsTestHelp.tab(main, 3).findViewById(R.id.rl_attention_school).performClick();
		Activity att = follow(main);
		assertTrue(att instanceof AttentionSchoolActivity);
		GridView grid = (GridView) att.findViewById(R.id.gv_attentionaschool);
		// The user follows 11 schools, with the own school first.
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("天河实验小学", school(grid, 0).getSchoolName());

		grid.performItemClick(null, 0, 0); // the own school can't be dropped
		// No MyDialog appears, so nothing offers to drop the own school.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
		grid.performItemClick(null, 1, 1);
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		// Row 1 is 学校0; confirming unfollows it, the grid drops to 10 and 学校1 moves into row 1.
		assertEquals("取消对学校0的关注", dialog.getDiaMessage().getText().toString());
		dialog.findViewById(R.id.dia_btn_pos).performClick();
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("学校1", school(grid, 1).getSchoolName());

		// follow 南山第一中学: + → 选择区县 → 广东省 → 深圳市 → 南山区 → 确定 → the school
		click(att, R.id.iv_title_add);
		// The add button starts the search for a result, so the request is kept for passBack.
		ShadowActivity.IntentForResult toSearch = shadowOf(att).getNextStartedActivityForResult();
		Activity search = startResolved(toSearch.intent);
		assertTrue(search instanceof RegisterSearchschoolActivity);
		waitFor(() -> new AreaDao(search).findArea("0", "0").size() == 2); // the provinces, fetched again
		click(search, R.id.rl_county);
		ShadowActivity.IntentForResult toArea = shadowOf(search).getNextStartedActivityForResult();
		Activity area = startResolved(toArea.intent);
		assertTrue(area instanceof SearechAreaActivity);
		pick(area, R.id.lv_province_info, "广东省");
		pick(area, R.id.lv_city_info, "深圳市");
		pick(area, R.id.lv_county_info, "南山区");
		click(area, R.id.tv_right_other);
		ShadowActivity.IntentForResult toSchool = shadowOf(area).getNextStartedActivityForResult();
		Activity schools = startResolved(toSchool.intent);
		assertTrue(schools instanceof SearchSchoolActivity);
		pick(schools, R.id.lv_school_info, "南山第一中学");
		// Picking the school sends the follow request and the screen finishes after it succeeds,
		// so the test waits for that.
		waitFor(() -> schools.isFinishing());
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		// Results go back innermost first: school list to picker, picker to search, search to the
		// followed-schools screen, after which the grid counts 11 again.
		passBack(schools, area, toSchool);
		passBack(area, search, toArea);
		passBack(search, att, toSearch);
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals("南山第一中学", school(grid, 10).getSchoolName());
		// The new school is the last row, index 10, with id 2.
		assertEquals(2, school(grid, 10).getSchoolId());
	}

	@Test
	public void backingOutOfSchoolsAndAreasKeepsTheSearch() {
		login("13800000002", "123456");
		Activity att = start(AttentionSchoolActivity.class);
		click(att, R.id.iv_title_add);
		Activity search = startResolved(shadowOf(att).getNextStartedActivityForResult().intent);
		click(search, R.id.rl_county);
		ShadowActivity.IntentForResult toArea = shadowOf(search).getNextStartedActivityForResult();
		Activity area = startResolved(toArea.intent);
		pick(area, R.id.lv_province_info, "广东省");
		pick(area, R.id.lv_city_info, "深圳市");
		click(area, R.id.tv_right_other);
		ShadowActivity.IntentForResult toSchool = shadowOf(area).getNextStartedActivityForResult();
		Activity schools = startResolved(toSchool.intent);
		// Backing out finishes the school list; passing its result back must leave the picker
		// open.
		click(schools, R.id.iv_title_back);
		passBack(schools, area, toSchool);
		assertFalse(area.isFinishing());
		// The same holds one level up: the picker closes and the search screen stays.
		click(area, R.id.iv_title_back);
		passBack(area, search, toArea);
		assertFalse(search.isFinishing());
	}

	@Test
	public void touristIsRefused() {
		// a tourist picks a school as the tourist login does: 南山区 → 南山第一中学
		Intent pick = new Intent().putExtra("isTourist", true).putExtra("area_id", "121");
		Activity schools = start(SearchSchoolActivity.class, pick);
		pick(schools, R.id.lv_school_info, "南山第一中学");
		Activity main = follow(schools); // the tourist's main screen → 发现 → 关注学校
		click(main, R.id.btn_found);
		NewsTestHelp.tab(main, 3).findViewById(R.id.rl_attention_school).performClick();
		Activity att = follow(main);
		// The tourist check runs as the screen starts, so it toasts and finishes at once.
		assertEquals("游客无法关注其他学校", ShadowToast.getTextOfLatestToast());
		assertTrue(att.isFinishing());
	}

	/**
	 * The grid's adapter holds School items.
	 */
	private static School school(GridView grid, int i) {
		return (School) grid.getAdapter().getItem(i);
	}

	/** Taps the row with this text once the list shows it. */
	private static void pick(Activity a, int listId, String name) {
		ListView lv = (ListView) a.findViewById(listId);
		// A one-element array carries the found index out of the lambda, which can't assign a
		// local variable.
		final int[] at = { -1 };
		waitFor(() -> {
			// The adapter may not be set yet, hence the null check; a row matches when its item's
			// toString contains the name.
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				if (lv.getAdapter().getItem(i).toString().contains(name)) {
					at[0] = i;
					return true;
				}
			}
			return false;
		});
		// The tap comes only after the wait saw the row, so at[0] holds a found index.
		lv.performItemClick(null, at[0], at[0]);
		// idle runs what the tap queued, such as the screen it starts or the list it fills.
		idle();
	}

	/** Delivers the finished screen's result to the one that asked for it. */
	private static void passBack(Activity from, Activity to, ShadowActivity.IntentForResult request) {
		// A screen that has not finished has no result to pass, so that is asserted first.
		assertTrue(from.isFinishing());
		// The finished screen's result code and data are delivered to the caller along with the
		// original request intent.
		shadowOf(to).receiveResult(request.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}
}
