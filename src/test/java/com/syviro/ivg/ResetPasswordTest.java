/*
 * Tests the forgotten-password screen reached from login. One test does a full reset with the code
 * the server issued for the number, then logs in with the new password. The other walks the local
 * checks and the server's refusals, which leave the screen open and start nothing.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.widget.Button;

import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.ResetPwdActivity;
import com.syviro.ivg.activity.SysNavigationActivity;

/** Job 5: reset a forgotten password by SMS code. */
public class ResetPasswordTest extends AccountJobTest {

	private static void toast(String expected) {
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetBySmsCodeThenLogIn() throws Exception {
		Activity login = start(LoginActivity.class);
		click(login, R.id.tv_forget_pwd);
		// follow returns the activity the login screen just started, here the reset screen.
		Activity reset = follow(login);
		assertTrue(reset instanceof ResetPwdActivity);
		type(reset, R.id.et_phone, "13900000014");
		click(reset, R.id.btn_hq);
		Button hq = (Button) reset.findViewById(R.id.btn_hq);
		waitFor(() -> !hq.isEnabled());
		// The countdown label is set as soon as the button disables after a successful send.
		assertEquals("60秒失效", hq.getText().toString());
		// smsCode gives the code issued to that number, so the correct code is typed and the
		// server accepts the reset.
		type(reset, R.id.et_yzm, smsCode("13900000014"));
		type(reset, R.id.et_settpwd, "654321");
		click(reset, R.id.btn_submit);
		waitForToast("密码更改成功，请登录");
		assertTrue(reset.isFinishing());
		assertEquals("POST /IVY/renewPassword", lastRequest("renewPassword")); // code and password not in the URL
		assertTrue(login("13900000014", "654321") instanceof SysNavigationActivity);
	}

	/**
	 * The checks run in a fixed order, phone present, phone format, code, new password, length, so
	 * each click shows the first one that fails; the phone format is checked even when submit is
	 * pressed.
	 */
	@Test
	public void resetChecksAndServerFailures() {
		Activity reset = start(ResetPwdActivity.class);
		click(reset, R.id.btn_hq);
		toast("请输入手机号");
		type(reset, R.id.et_phone, "1390000001");
		click(reset, R.id.btn_submit);
		toast("请输入正确的手机号");
		type(reset, R.id.et_phone, "13700000009");
		click(reset, R.id.btn_hq);
		// The server refuses an unregistered number, and the send button is enabled again
		// afterwards.
		waitForToast("该手机号未注册");
		assertTrue(reset.findViewById(R.id.btn_hq).isEnabled());

		type(reset, R.id.et_phone, "13900000013");
		click(reset, R.id.btn_submit);
		toast("请输入验证码");
		type(reset, R.id.et_yzm, "1");
		click(reset, R.id.btn_submit);
		toast("请输入新密码");
		type(reset, R.id.et_settpwd, "12345");
		click(reset, R.id.btn_submit);
		toast("密码太短！");
		type(reset, R.id.et_settpwd, "654321");
		click(reset, R.id.btn_submit);
		waitForToast("验证码错误"); // no code was sent to this mobile
		// A failed reset keeps the screen open and starts nothing.
		assertFalse(reset.isFinishing());
		assertNull(shadowOf(reset).getNextStartedActivity());
	}
}
