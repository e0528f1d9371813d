/*
 * Drives guardian sign-up in Robolectric. It covers step one's phone, code and password checks,
 * then the third step, where an identity is picked from a grid and a student is looked up by
 * number, then a login with the new account. Each test acts through the inherited type, click and
 * wait helpers and asserts on the latest toast, the intents started and the requests the server
 * recorded. Robolectric does not pass a finished activity's result to its caller, so the full run
 * replays the third step's result to step one by hand.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.syviro.ivg.activity.NewsDetailActivity;
import com.syviro.ivg.activity.RegisterOneActivity;
import com.syviro.ivg.activity.RegisterThreeActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.TUserService;

/** Job 3: register as guardian. */
public class RegisterGuardianTest extends AccountJobTest {

	/**
	 * Reads a view's current text as a String; a ClassCastException here means the id does not
	 * belong to a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A line of the found student's card (the identity grid has its own tv_name). */
	private static String card(Activity three, int id) {
		// findViewById returns the first match in a depth-first walk, so starting the search from
		// linearlayout_info keeps it inside the card.
		return ((TextView) three.findViewById(R.id.linearlayout_info).findViewById(id)).getText().toString();
	}

	/**
	 * Only the most recent toast is compared, so each call must come right after the action meant
	 * to raise it; an earlier toast is never seen.
	 */
	private static void toast(String expected) {
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guardianRegistersThenLogsIn() throws Exception {
		RegisterOneActivity one = fillStepOne("13700000001", "abc123");
		// The intent is kept so that the third step's result can later be replayed to step one
		// against the same request.
		Intent toThree = waitForStart(one);
		Activity three = startResolved(toThree);
		((GridView) three.findViewById(R.id.grid_view)).performItemClick(null, 0, 0); // 爸爸
		type(three, R.id.et_xuehao, "20160005");
		click(three, R.id.btn_sousuo);
		// The search answers asynchronously, so the card is polled until the expected name appears
		// instead of being read right after the click.
		waitFor(() -> "刘小伟".equals(card(three, R.id.tv_name)));
		assertEquals("四年级1班", card(three, R.id.tv_class));
		assertEquals("天河实验小学", card(three, R.id.tv_school));
		click(three, R.id.btn_ok);
		// The login screen is the next activity the third step starts, and the third step finishes
		// itself.
		Intent toLogin = waitForStart(three);
		toast("注册成功，请登录");
		assertTrue(three.isFinishing());
		// The expected values carry no query string, so the code and password must travel in the
		// request body.
		assertEquals("POST /IVY/verifyCode", lastRequest("verifyCode"));
		assertEquals("POST /IVY/register", lastRequest("register"));
		// Replays the third step's result to step one under the original request; step one then
		// finishes, as asserted next.
		shadowOf(one).receiveResult(toThree, Activity.RESULT_OK, shadowOf(three).getResultIntent());
		assertTrue(one.isFinishing());

		Activity login = startResolved(toLogin);
		// The login screen arrives with the registered phone already filled in.
		assertEquals("13700000001", text(login, R.id.et_phone));
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.btn_login);
		Activity main = startResolved(waitForStart(login));
		assertTrue(main instanceof SysNavigationActivity);
		// The stored user keeps the student the search found and the relationship from grid cell
		// 0.
		TUser user = new TUserService(main).getCurrentLoginUser();
		assertEquals(1005, user.getStudentId());
		assertEquals("爸爸", user.getRelationShip());
	}

	/**
	 * Each click is rejected by the first check that fails, so the expected toasts follow the
	 * order of the checks: phone present, phone format, code, password present, length, terms
	 * accepted.
	 */
	@Test
	public void stepOneChecksInOrder() {
		RegisterOneActivity one = start(RegisterOneActivity.class);
		click(one, R.id.btn_hq);
		toast("请输入手机号！");
		// Ten digits fails the format check even on btn_next, before the code is looked at.
		type(one, R.id.et_phone, "1370000000");
		click(one, R.id.btn_next);
		toast("请输入正确手机号！");
		type(one, R.id.et_phone, "13900000012");
		click(one, R.id.btn_hq);
		// The server refuses a number that is already registered, and the send button is left
		// enabled for another try.
		waitForToast("该手机号已注册");
		Button hq = (Button) one.findViewById(R.id.btn_hq);
		assertTrue(hq.isEnabled());

		type(one, R.id.et_phone, "13700000002");
		click(one, R.id.btn_hq);
		// A successful send disables the button for the countdown; pass(60000) runs the full
		// minute, after which the label resets and the button is enabled again.
		waitFor(() -> !hq.isEnabled());
		pass(60000);
		assertEquals("发送验证码", hq.getText().toString());
		assertTrue(hq.isEnabled());

		click(one, R.id.btn_next);
		toast("请输入验证码！");
		// A single character only gets past the "code present" check; whether it is correct is
		// decided later.
		type(one, R.id.et_yzm, "1");
		click(one, R.id.btn_next);
		toast("请输入密码！");
		type(one, R.id.et_settpwd, "12345");
		click(one, R.id.btn_next);
		// Five characters is too short and seventeen is too long, so six characters lands inside
		// the accepted range.
		toast("密码太短！");
		type(one, R.id.et_settpwd, "12345678901234567");
		click(one, R.id.btn_next);
		toast("密码太长！");
		type(one, R.id.et_settpwd, "123456");
		click(one, R.id.btn_next);
		toast("请同意用户条款");
		click(one, R.id.checkbox);
		click(one, R.id.btn_next);
		waitForToast("验证码错误"); // the server checks the code
		// Nothing is started after the server's refusal, so step one stays on screen.
		assertNull(shadowOf(one).getNextStartedActivity());

		// The terms link opens NewsDetailActivity with a url extra pointing at the user agreement
		// page.
		click(one, R.id.tv_userpeimission);
		Intent terms = shadowOf(one).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), terms.getComponent().getClassName());
		assertTrue(terms.getStringExtra("url").endsWith("static/user_agreement.html"));
	}

	/**
	 * The third step is started directly with only the pwd and phone extras. btn_ok first needs an
	 * identity and then a found student, while the search needs a student number.
	 */
	@Test
	public void stepThreeNeedsIdentityAndStudent() {
		Activity three = start(RegisterThreeActivity.class,
				new Intent().putExtra("pwd", "abc123").putExtra("phone", "13700000003"));
		click(three, R.id.btn_ok);
		toast("请选择您的身份");
		click(three, R.id.btn_sousuo);
		toast("请输入学号");
		((GridView) three.findViewById(R.id.grid_view)).performItemClick(null, 1, 1);
		// With identity cell 1 chosen but no search run yet, the check moves on to the missing
		// student.
		click(three, R.id.btn_ok);
		toast("请搜索学生");
		type(three, R.id.et_xuehao, "20160005");
		click(three, R.id.btn_sousuo);
		waitFor(() -> "刘小伟".equals(card(three, R.id.tv_name)));
		// A search for an unknown number hides the card and also drops the student found earlier,
		// so btn_ok asks for a search again.
		type(three, R.id.et_xuehao, "20169999");
		click(three, R.id.btn_sousuo);
		waitForToast("未找到该学生");
		assertEquals(View.GONE, three.findViewById(R.id.linearlayout_info).getVisibility());
		click(three, R.id.btn_ok); // the student found before is no longer chosen
		toast("请搜索学生");
		assertNull(shadowOf(three).getNextStartedActivity());
	}
}
