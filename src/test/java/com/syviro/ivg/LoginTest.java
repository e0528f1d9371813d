/*
 * Checks that a guardian's login lands on a main screen that stays open, and that the stored
 * current user holds that guardian's user id and relationship.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.service.TUserService;

public class LoginTest extends AppTestBase {

	@Test
	public void guardianLogsInToMainScreen() {
		android.app.Activity main = login("13900000011", "123456");
		assertTrue(main instanceof SysNavigationActivity);
		assertFalse(main.isFinishing());
		// The current user is read back from TUserService after the login.
		TUser user = new TUserService(main).getCurrentLoginUser();
		assertEquals(11, user.getUserId());
		assertEquals("妈妈", user.getRelationShip());
	}
}
