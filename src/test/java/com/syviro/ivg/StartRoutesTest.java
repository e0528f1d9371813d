/*
 * Checks where a launcher restart sends a user stored by an earlier login, under two conditions
 * set before the app exits. The first is whether the stored version equals the running app's, and
 * the second is whether the chat session survives. restartAfterLogin builds each case in a fixed
 * order: log in, store the version or not, leave chat or not, exit, drain queued work, relaunch
 * and wait out the welcome fade. The tests then assert the screen reached and whether a current
 * user remains.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;

import org.junit.Test;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.SplashActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.activity.WelcomeActivity;
import com.syviro.ivg.model.ZGNHXSDKHelper;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.CommonUtils;
import com.syviro.ivg.utils.SharePreferenceUtil;

/** Job 1: where the start leads a stored user (the first run is StartAppTest). */
public class StartRoutesTest extends AccountJobTest {

	/** Logs in, closes the app and starts it again from the launcher; returns the screen it routes to. */
	private static Activity restartAfterLogin(String mobile, boolean sameVersion, boolean inChat) {
		login(mobile, "123456");
		if (sameVersion) {
			// Storing the running app's own version means no new-version guide; when it is left
			// unstored, the third test shows even a stored user landing on the guide.
			SharePreferenceUtil.getInstance().setVersion(CommonUtils.getAppVersion(ZgnApplication.getInstance()));
		}
		if (!inChat) {
			ZGNHXSDKHelper.getInstance().logout(null); // the chat session is gone
		}
		ZgnApplication.exit();
		// idle lets the work queued by exit run before the welcome screen starts again.
		idle();
		Activity welcome = start(WelcomeActivity.class);
		pass(3100);
		return follow(welcome);
	}

	@Test
	public void storedChatUserOpensMainScreen() {
		Activity main = restartAfterLogin("13800000001", true, true);
		assertTrue(main instanceof SysNavigationActivity);
		assertFalse(main.isFinishing());
		// The seeded account for 13800000001 has user id 1, so this shows the logged-in account is
		// still current after the restart.
		assertEquals(1, new TUserService(main).getCurrentLoginUser().getUserId());
	}

	@Test
	public void storedUserOutOfChatIsLoggedOut() {
		Activity login = restartAfterLogin("13900000012", true, false);
		assertTrue(login instanceof LoginActivity);
		// Without a chat session the stored user is cleared, so no current login user is left.
		assertNull(new TUserService(login).getCurrentLoginUser());
	}

	@Test
	public void newVersionGuideLogsOutUserOutOfChat() {
		Activity splash = restartAfterLogin("13900000013", false, false);
		assertTrue(splash instanceof SplashActivity);
		((ViewPager) splash.findViewById(R.id.viewpage)).setCurrentItem(2);
		pass(600);
		click(splash, R.id.splash_btn_start);
		Activity login = follow(splash);
		assertTrue(login instanceof LoginActivity);
		assertNull(new TUserService(login).getCurrentLoginUser());
	}
}
