/*
 * Covers registration with no student attached. The "随便逛逛" link on the third step registers at
 * once, and the school step finds a school by name, typed or picked from a search list, then hands
 * its id forward. The second test then logs the visitor in and checks the main screen title, the
 * stored role and that the settings account list stays empty.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syviro.ivg.activity.ChooseIdentityActivity;
import com.syviro.ivg.activity.RegisterOneActivity;
import com.syviro.ivg.activity.RegisterSearchschoolActivity;
import com.syviro.ivg.activity.RegisterThreeActivity;
import com.syviro.ivg.activity.RegisterTwoActivity;
import com.syviro.ivg.activity.SettingActivity;
import com.syviro.ivg.service.TUserService;

/** Job 4: register as visitor (随便逛逛), and the school step RegisterTwoActivity started with its extras, then log in. */
public class RegisterVisitorTest extends AccountJobTest {

	@Test
	public void visitorRegistersWithoutStudent() throws Exception {
		RegisterOneActivity one = fillStepOne("13700000004", "abc123");
		Intent toThree = waitForStart(one);
		Activity three = startResolved(toThree);
		// The link skips both identity and student search; registration runs at once and the login
		// screen is the next start.
		click(three, R.id.tv_suibgg);
		Intent toLogin = waitForStart(three);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		// Step one finishes only once the third step's result is replayed to it under the original
		// request.
		shadowOf(one).receiveResult(toThree, Activity.RESULT_OK, shadowOf(three).getResultIntent());
		assertTrue(one.isFinishing());
		Activity login = startResolved(toLogin);
		assertEquals("13700000004", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
	}

	@Test
	public void registerTwoFindsTheSchoolThenVisitorLogsIn() {
		Activity two = start(RegisterTwoActivity.class,
				new Intent().putExtra("pwd", "abc123").putExtra("phone", "13700000005"));
		click(two, R.id.btn_next);
		assertEquals("请输入学校名称", ShadowToast.getTextOfLatestToast());
		type(two, R.id.et_school, "学");
		click(two, R.id.btn_next);
		waitForToast("请确认学校名称"); // two schools match

		click(two, R.id.btn_sousuo);
		// The search button starts the school search screen, which fills its list asynchronously,
		// so the list is polled until both matches are there.
		Intent toSearch = shadowOf(two).getNextStartedActivity();
		Activity search = startResolved(toSearch);
		assertTrue(search instanceof RegisterSearchschoolActivity);
		ListView list = (ListView) search.findViewById(R.id.lv_info);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Choosing row 1 finishes the search screen; replaying its result to the school step fills
		// et_school with that school's name.
		list.performItemClick(null, 1, 1);
		assertTrue(search.isFinishing());
		shadowOf(two).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("南山第一中学", ((TextView) two.findViewById(R.id.et_school)).getText().toString());

		click(two, R.id.btn_next);
		Intent toThree = waitForStart(two);
		assertEquals(RegisterThreeActivity.class.getName(), toThree.getComponent().getClassName());
		// The chosen school's id travels as a String extra "schid", and phone and pwd are passed
		// on unchanged from the intent the school step got.
		assertEquals("2", toThree.getStringExtra("schid"));
		assertEquals("13700000005", toThree.getStringExtra("phone"));
		assertEquals("abc123", toThree.getStringExtra("pwd"));
		Activity three = startResolved(toThree);
		// The school step finishes only after the third step's result is replayed to it.
		click(three, R.id.tv_suibgg); // a visitor of 南山第一中学
		waitForStart(three);
		shadowOf(two).receiveResult(toThree, Activity.RESULT_OK, shadowOf(three).getResultIntent());
		assertTrue(two.isFinishing());

		// logged in, the visitor's main screen shows the school as a tourist's does
		Activity main = login("13700000005", "abc123");
		assertEquals("南山第一中学的游客", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		// The logged-in visitor is stored with role 3.
		assertEquals(3, new TUserService(main).getCurrentLoginUser().getRole());

		// settings list no visitor account, also when a title change reloads the list
		Activity setting = start(SettingActivity.class);
		ListView accounts = (ListView) setting.findViewById(R.id.lv_accounts);
		assertEquals(0, accounts.getAdapter().getCount());
		setting.sendBroadcast(new Intent(ChooseIdentityActivity.RESETNAME));
		// idle() runs the main looper so that the broadcast is delivered and the list reloads
		// before its count is read a second time.
		idle();
		assertEquals(0, accounts.getAdapter().getCount());
	}
}
