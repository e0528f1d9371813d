/*
 * Robolectric tests of the contacts tab. openContacts logs in, taps the tab's button and waits for
 * ContactFragment.is_ok, a static flag that shows the contact sync has filled the lists. Views are
 * looked up in the tab's own fragment view, and rows are rebuilt from the adapters to read names.
 * The tests drive the letter side bar with touch events, type into the filter box, pick from the
 * class grid and press phone buttons, then check the results against the fixed accounts that the
 * test server serves.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.fragment.ContactFragment;

/** The contacts tab: lists by role, side bar, filters, phone calls. */
public class ContactTest extends AppTestBase {

	/** Logs in and opens the contacts tab once the contact sync is done. */
	static SysNavigationActivity openContacts(String mobile) {
		SysNavigationActivity main = (SysNavigationActivity) login(mobile, "123456");
		click(main, R.id.btn_contact_list);
		waitFor(() -> ContactFragment.is_ok);
		return main;
	}

	/** The contacts tab's own view (the other tabs have the same title-bar ids). */
	static View tab(SysNavigationActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("main_tab_1").getView();
	}

	static void tap(View root, int id) {
		root.findViewById(id).performClick();
		// Lets the click's queued work finish before the caller asserts.
		idle();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The names are read from each row's title view, so the list's order is kept.
			names.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
		}
		return names;
	}

	static void touchLetter(View bar, int index, int count) {
		// Each touch lands at the middle of one of count equal letter slots: with index 2 and
		// count 3 on a 300-pixel bar, y is 300 * 2.5 / 3 = 250. A down and an up make one full
		// touch.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * (index + 0.5f) / count, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, bar.getHeight() * (index + 0.5f) / count, 0));
		idle();
	}

	static String calledNumber(Activity a) {
		// The next started activity must be a call; its data uri, a tel: uri, is returned.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().toString();
	}

	@Test
	public void teacherSeesClassesStudentsAndStaff() {
		SysNavigationActivity main = openContacts("13800000001");
		View t = tab(main);
		ListView students = (ListView) t.findViewById(R.id.lv_students);
		ListView teachers = (ListView) t.findViewById(R.id.lv_teachers);
		// The classes come first, then the students.
		assertEquals(Arrays.asList("三年级2班", "四年级1班", "李小红", "刘小伟", "张小亮", "张小明"), names(students));
		assertEquals("多选", ((TextView) t.findViewById(R.id.btn_title_other)).getText().toString());

		// letter side bar: letters "", L, Z; Z jumps to 张小亮
		touchLetter(t.findViewById(R.id.sidebar_student), 2, 3);
		// Slot 2 of 3 is the third letter, and the list selects position 4, the first name under
		// it.
		assertEquals(4, students.getSelectedItemPosition());

		// filter by pinyin, then by name
		EditText filter = (EditText) t.findViewById(R.id.filter_edit);
		// A filter in pinyin and a filter with part of a name both narrow the same list.
		filter.setText("zhang");
		assertEquals(Arrays.asList("张小亮", "张小明"), names(students));
		filter.setText("小红");
		assertEquals(Arrays.asList("李小红"), names(students));
		// Clearing the filter brings back the full list before the class filter is tried.
		filter.setText("");

		// class filter: the grid shows while the filter box has focus; 四年级1班 narrows the list
		filter.requestFocus();
		idle();
		GridView grid = (GridView) t.findViewById(R.id.gv_search_class);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		// Picking the grid's second class keeps only that class and its students.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		idle();
		assertEquals(Arrays.asList("四年级1班", "刘小伟", "张小亮"), names(students));

		// staff tab
		tap(t, R.id.btn_jiaozhi);
		assertEquals(View.VISIBLE, teachers.getVisibility());
		assertEquals(Arrays.asList("刘强"), names(teachers));

		// an account change reloads the lists; multi-select on and off shows no doubled rows
		main.sendBroadcast(new Intent(SysNavigationActivity.Account_Changed));
		idle();
		tap(t, R.id.btn_title_other);
		tap(t, R.id.btn_title_other);
		assertEquals(Arrays.asList("三年级2班", "四年级1班", "李小红", "刘小伟", "张小亮", "张小明"), names(students));
	}

	@Test
	public void teacherFocusesTheFilterBeforeTheContactsCame() throws Exception {
		// Logs in by hand instead of through login, so that the server can be stopped before the
		// main screen starts.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, "13800000001");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.btn_login);
		Intent next = waitForStart(login);
		stopServer(); // the contacts never come
		try {
			SysNavigationActivity main = (SysNavigationActivity) startResolved(next);
			click(main, R.id.btn_contact_list);
			View t = tab(main);
			t.findViewById(R.id.filter_edit).requestFocus();
			idle();
			// With no contacts synced, the class grid stays hidden when the filter box gets focus.
			assertEquals(View.GONE, t.findViewById(R.id.gv_search_class).getVisibility());
		} finally {
			// Restarts the server in finally, so later tests find it running even if an assertion
			// fails.
			startServer();
		}
	}

	@Test
	public void teacherPhonesGuardianOrColleague() {
		SysNavigationActivity main = openContacts("13800000001");
		View t = tab(main);
		ListView students = (ListView) t.findViewById(R.id.lv_students);
		// 刘小伟 has no guardian
		row(students, 3).findViewById(R.id.btn_phone).performClick();
		assertEquals("未查询到此学生的亲属信息", ShadowToast.getTextOfLatestToast());
		// 张小明: pick one of his guardians in the popup
		row(students, 5).findViewById(R.id.btn_phone).performClick();
		// The guardian choice appears in a popup window, read here from the latest popup the
		// application shows.
		View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("请选择一位张小明的家长", ((TextView) popup.findViewById(R.id.tv_account_name)).getText().toString());
		GridView guardians = (GridView) popup.findViewById(R.id.gv_guardian);
		assertEquals(2, guardians.getAdapter().getCount());
		View dad = guardians.getAdapter().getView(1, null, guardians);
		assertEquals("爸爸", ((TextView) dad.findViewById(R.id.tv_name)).getText().toString());
		// Picking the second guardian starts a call to that guardian's number.
		guardians.performItemClick(dad, 1, 1);
		assertEquals("tel:13900000012", calledNumber(main));
		// a colleague is called at once
		tap(t, R.id.btn_jiaozhi);
		ListView teachers = (ListView) t.findViewById(R.id.lv_teachers);
		// A staff row calls straight away, with no popup.
		row(teachers, 0).findViewById(R.id.btn_phone).performClick();
		assertEquals("tel:13800000002", calledNumber(main));
	}

	@Test
	public void guardianSeesTheChildsTeachers() {
		SysNavigationActivity main = openContacts("13900000012");
		View t = tab(main);
		ListView teachers = (ListView) t.findViewById(R.id.lv_teachers);
		assertEquals(View.VISIBLE, teachers.getVisibility());
		// For a guardian, the teacher rows show name and subject and have no phone button, and the
		// multi-select button and ll_lsyz are hidden.
		assertEquals(Arrays.asList("刘强-数学", "王芳-语文"), names(teachers));
		assertEquals(View.GONE, row(teachers, 0).findViewById(R.id.btn_phone).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.btn_title_other).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.ll_lsyz).getVisibility());
	}
}
