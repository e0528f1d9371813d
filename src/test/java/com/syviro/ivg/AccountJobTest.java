package com.syviro.ivg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.RegisterOneActivity;

/** Base of the start-up and account job tests (issue 7 items 1-6). */
abstract class AccountJobTest extends AppTestBase {

	/** Fills the first register screen (reached from login), gets the SMS code and goes on. */
	static RegisterOneActivity fillStepOne(String mobile, String pwd) throws Exception {
		Activity login = start(LoginActivity.class);
		click(login, R.id.btn_register);
		RegisterOneActivity one = (RegisterOneActivity) follow(login);
		type(one, R.id.et_phone, mobile);
		click(one, R.id.btn_hq);
		Button hq = (Button) one.findViewById(R.id.btn_hq);
		waitFor(() -> !hq.isEnabled());
		assertEquals("60秒失效", hq.getText().toString());
		type(one, R.id.et_yzm, smsCode(mobile));
		type(one, R.id.et_settpwd, pwd);
		click(one, R.id.checkbox);
		assertEquals("同意用户条款", ShadowToast.getTextOfLatestToast());
		click(one, R.id.btn_next);
		return one;
	}

	/** The code the last SMS to the mobile brought (the stand-in keeps it; sendCode's answer doesn't carry it). */
	static String smsCode(String mobile) throws Exception {
		return (String) Class.forName("SchoolServer").getMethod("sms", String.class).invoke(null, mobile);
	}

	/** Lets the given time pass on the main looper (delays, animations, countdowns). */
	static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
