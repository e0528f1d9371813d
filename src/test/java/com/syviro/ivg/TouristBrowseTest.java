/*
 * Follows the tourist path that starts on the login screen. It goes through school search, then
 * the area picker that walks province, city and county, then the school list, whose tap stores a
 * tourist user and opens the main screen. Provinces arrive through the update check that login
 * triggers. Cities and counties come from an area request when they are missing locally, and
 * schools from a request keyed by area_id. A second test seeds the area table directly: a missing
 * level is fetched, and an area the server doesn't know ends in a toast. A third filters the
 * school list by Chinese text and by pinyin.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.RegisterSearchschoolActivity;
import com.syviro.ivg.activity.SearchSchoolActivity;
import com.syviro.ivg.activity.SearechAreaActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.db.AreaDao;
import com.syviro.ivg.domain.Area;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.fragment.ContactFragment;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;

/** Job 6: browse as tourist (随便逛逛 on the login screen). */
public class TouristBrowseTest extends AccountJobTest {

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Each area list's adapter holds Area items, so the row's name is read from getF_name.
	 */
	private static String name(ListView list, int position) {
		return ((Area) list.getAdapter().getItem(position)).getF_name();
	}

	@Test
	public void touristPicksAreaAndSchool() {
		Activity login = start(LoginActivity.class);
		click(login, R.id.btn_tourist_logina);
		Activity search = follow(login);
		assertTrue(search instanceof RegisterSearchschoolActivity);
		((TextView) search.findViewById(R.id.et_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入要搜索的学校名称", ShadowToast.getTextOfLatestToast());
		waitFor(() -> new AreaDao(search).findArea("0", "0").size() == 2); // provinces from the update check
		click(search, R.id.rl_county);
		Activity area = follow(search);
		assertTrue(area instanceof SearechAreaActivity);

		click(area, R.id.tv_right_other);
		// Confirming before a county is chosen only toasts and starts nothing.
		assertEquals("请下一级地区", ShadowToast.getTextOfLatestToast());
		ListView provinces = list(area, R.id.lv_province_info);
		assertEquals("广东省", name(provinces, 0));
		// performItemClick with a null view runs the list's item listener for row 0 directly.
		provinces.performItemClick(null, 0, 0);
		ListView cities = list(area, R.id.lv_city_info);
		waitFor(() -> cities.getAdapter().getCount() == 2); // from AreaSearch
		assertEquals("广州市", name(cities, 0));
		cities.performItemClick(null, 0, 0);
		ListView counties = list(area, R.id.lv_county_info);
		assertEquals(2, counties.getAdapter().getCount()); // saved with the cities
		assertEquals("天河区", name(counties, 0));
		counties.performItemClick(null, 0, 0);
		click(area, R.id.tv_right_other);
		// Confirming the county starts the school list with the county's id as area_id; 111 is
		// what the test expects for 天河区.
		Intent toSchool = shadowOf(area).getNextStartedActivity();
		assertEquals("111", toSchool.getStringExtra("area_id"));

		// startResolved builds whichever activity the intent names, so the screen checked is the
		// one the app chose.
		Activity school = startResolved(toSchool);
		assertTrue(school instanceof SearchSchoolActivity);
		ListView schools = list(school, R.id.lv_school_info);
		waitFor(() -> schools.getAdapter().getCount() == 1);
		assertEquals("天河实验小学", name(schools, 0));
		schools.performItemClick(null, 0, 0);

		TUser tourist = new TUserService(school).getCurrentLoginUser();
		// The tourist's role, relationship and school are all written to the current login user
		// before the main screen opens.
		assertEquals(3, tourist.getRole());
		assertEquals("游客", tourist.getRelationShip());
		assertEquals("天河实验小学", tourist.getSchoolName());
		Intent toMain = shadowOf(school).getNextStartedActivity(); // the latest first
		assertEquals(SysNavigationActivity.class.getName(), toMain.getComponent().getClassName());
		// The school screen also started an intent with action android.intent.action.Sys, which is
		// read second here.
		assertEquals("android.intent.action.Sys", shadowOf(school).getNextStartedActivity().getAction());
		assertTrue(school.isFinishing());
		// the main screen stays open, though a tourist never signs into the chat; no contacts to sync
		Activity main = startResolved(toMain);
		assertFalse(main.isFinishing());
		// The title joins the school name and 游客 with 的.
		assertEquals("天河实验小学的游客", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		// is_ok is a static flag on ContactFragment, so the wait ends once the contact tab reports
		// done even with nothing to sync.
		waitFor(() -> ContactFragment.is_ok);
	}

	@Test
	public void areasMissingLocallyAreAskedOfTheServer() {
		AreaDao dao = new AreaDao(ZgnApplication.getInstance());
		dao.saveOrUpdateArea(area(1, "广东省", 0));
		dao.saveOrUpdateArea(area(3, "海南省", 0)); // no longer known to the backend
		dao.saveOrUpdateArea(area(12, "深圳市", 1)); // its counties not yet here
		// In the tourist flow the picker lists provinces straight from the rows just saved.
		Activity a = start(SearechAreaActivity.class, new Intent().putExtra("isTourist", true));
		ListView provinces = list(a, R.id.lv_province_info);
		assertEquals("海南省", name(provinces, 1));
		provinces.performItemClick(null, 1, 1);
		// 海南省 has no local cities, so the picker asks the server; the answer finds nothing, the
		// toast appears and the latest dialog is closed.
		waitForToast("未找到该地区");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Tapping the province header goes back to the province list before 广东省 is tried.
		click(a, R.id.tv_province);
		provinces.performItemClick(null, 0, 0);
		ListView cities = list(a, R.id.lv_city_info);
		// 深圳市 is the only stored city under 广东省, so it shows without a request.
		assertEquals(1, cities.getAdapter().getCount());
		cities.performItemClick(null, 0, 0);
		ListView counties = list(a, R.id.lv_county_info);
		waitFor(() -> counties.getAdapter().getCount() == 1); // from AreaSearch
		assertEquals("南山区", name(counties, 0));
		// Fetching the counties leaves the city list as it was.
		assertEquals(1, cities.getAdapter().getCount());
	}

	/**
	 * Builds an area row; parent 0 puts it at the top level that findArea("0", "0") returns.
	 */
	private static Area area(int id, String name, int parent) {
		Area a = new Area();
		a.setF_id(id);
		a.setF_name(name);
		a.setF_parent_id(parent);
		return a;
	}

	@Test
	public void filterByNameOrPinyinPicksTheRowTapped() {
		Activity school = start(SearchSchoolActivity.class,
				new Intent().putExtra("area_id", "1").putExtra("isTourist", true)); // a province: both schools
		ListView schools = list(school, R.id.lv_school_info);
		waitFor(() -> schools.getAdapter().getCount() == 2);
		assertEquals("南山第一中学", name(schools, 0)); // by pinyin
		// type replaces the filter text; xx matches neither a name nor a pinyin, so no row is
		// left.
		type(school, R.id.et_search_content, "xx");
		assertEquals(0, schools.getAdapter().getCount());
		// Clearing the box brings back both schools.
		type(school, R.id.et_search_content, "");
		assertEquals(2, schools.getAdapter().getCount());
		type(school, R.id.et_search_content, "实验");
		assertEquals(1, schools.getAdapter().getCount());
		// tian matches only 天河实验小学 through its pinyin.
		type(school, R.id.et_search_content, "tian");
		assertEquals(1, schools.getAdapter().getCount());
		// The tap takes filtered row 0, which is 天河实验小学, not the unfiltered first row 南山第一中学.
		schools.performItemClick(null, 0, 0);
		assertEquals("天河实验小学", new TUserService(school).getCurrentLoginUser().getSchoolName());
	}
}
