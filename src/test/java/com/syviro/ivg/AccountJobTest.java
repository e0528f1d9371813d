package com.syviro.ivg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.RegisterOneActivity;
import com.syviro.ivg.utils.AndroidSetting;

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
		Field code = RegisterOneActivity.class.getDeclaredField("code"); // the code the SMS brings
		code.setAccessible(true);
		type(one, R.id.et_yzm, (String) code.get(one));
		type(one, R.id.et_settpwd, pwd);
		click(one, R.id.checkbox);
		assertEquals("同意用户条款", ShadowToast.getTextOfLatestToast());
		click(one, R.id.btn_next);
		return one;
	}

	/** The code of a fresh SMS to the mobile, as the stand-in's sendCode hands it out (it replaces earlier ones). */
	static String smsCode(String mobile, String type) throws Exception {
		URL url = new URL(AndroidSetting.getRemoteApiUrl("sendCode") + "?mobile=" + mobile + "&type=" + type);
		try (InputStream in = url.openStream()) {
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return String.valueOf(new JSONObject(body).getJSONObject("data").getInt("code"));
		}
	}

	/** Lets the given time pass on the main looper (delays, animations, countdowns). */
	static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
