/*
 * Tests of the login screen's checks and of what a good login stores. An empty phone and then an
 * empty password each stop at a toast. A wrong password gets a toast back from the server, leaves
 * the screen open and chat logged out. A good login signs into chat with the account's chat id and
 * saves every account and guardian tied to the mobile.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.easemob.chat.EMChatManager;
import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.db.GuardianDao;
import com.syviro.ivg.model.ZGNHXSDKHelper;
import com.syviro.ivg.service.TUserService;

/** Job 2: log in with mobile and password. */
public class LoginChecksTest extends AccountJobTest {

	@Test
	public void emptyFieldsAndWrongPasswordStayOnLogin() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_login);
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone, "13900000012");
		click(login, R.id.btn_login);
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_pwd, "654321");
		click(login, R.id.btn_login);
		// The wrong password is checked by the server, so the toast is awaited instead of read at
		// once.
		waitForToast("手机号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(ZGNHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void loginSignsIntoChatAndSavesAccountsAndGuardians() throws Exception {
		Activity main = login("13900000011", "123456");
		// lastRequest gives the method and path of the last login request, and the path has no
		// query string.
		assertEquals("POST /IVY/login", lastRequest("login")); // the password is no part of a URL
		assertTrue(main instanceof SysNavigationActivity);
		assertEquals("sy11", EMChatManager.getInstance().getCurrentUser());
		assertEquals("sy11", ZGNHXSDKHelper.getInstance().getHXId());
		// Two accounts share this mobile, and deleteUser removes both.
		assertEquals(2, new TUserService(main).findAllAccountsByMobile("13900000011").size());
		assertEquals("爸爸", new GuardianDao(main).findGuardianById(12, 1001).getRelationShip());
		new TUserService(main).deleteUser("13900000011");
		assertEquals(0, new TUserService(main).findAllAccountsByMobile("13900000011").size());
	}
}
