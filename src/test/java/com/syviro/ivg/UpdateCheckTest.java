/*
 * Starts the login screen on an empty area table with area version 0. The update check must then
 * store the two seeded provinces and record the server's area version. It then runs the manual
 * check from the about screen, which only toasts when the versions match.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.syviro.ivg.activity.AboutusActivity;
import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.db.AreaDao;
import com.syviro.ivg.domain.Area;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.SharePreferenceUtil;
import com.syviro.ivg.views.MyDialog;

/** CheckUpdateService against the seeded version, which is the app's own ("1.0.0"). */
public class UpdateCheckTest extends AppTestBase {

	@Test
	public void sameVersionFillsAreasAndShowsNoDialog() {
		AreaDao areas = new AreaDao(ZgnApplication.getInstance());
		assertTrue(areas.findArea("0", "0").isEmpty());
		assertEquals("0", SharePreferenceUtil.getInstance().getAreaVersion());
		LoginActivity login = start(LoginActivity.class);
		// The check runs in the background, so the test polls until both provinces are stored.
		waitFor(() -> areas.findArea("0", "0").size() == 2);
		List<Area> provinces = areas.findArea("0", "0");
		assertEquals("广东省", provinces.get(0).getF_name());
		// Stored areas carry a header letter, G for 广东省, the initial of its pinyin.
		assertEquals("G", provinces.get(0).getHeader());
		assertEquals("1.0.0", SharePreferenceUtil.getInstance().getAreaVersion());
		// No MyDialog means no update prompt; other dialogs are not ruled out.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
		assertFalse(login.isFinishing());

		AboutusActivity about = start(AboutusActivity.class);
		click(about, R.id.rl_version_update);
		waitForToast("您已经是最新版本");
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyDialog);
	}
}
