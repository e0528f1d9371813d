/*
 * Covers the about screen and the agreement pages. The first test reaches the about screen from
 * the main screen's side menu and checks the version label and the manual check. It then opens the
 * page behind brl_other. The second test rewrites the installed versionName to sit below and then
 * above the server's 1.0.0. The third opens the agreement from registration. assertAgreement
 * checks the URL each page's WebView loaded and fetches that URL directly.
 */
package com.syviro.ivg.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.syviro.ivg.AppTestBase;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.AboutusActivity;
import com.syviro.ivg.activity.NewsDetailActivity;
import com.syviro.ivg.activity.RegisterOneActivity;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.views.MyDialog;

public class AboutUsTest extends AppTestBase {

	@Test
	public void aboutShowsVersionChecksUpdateAndOpensAgreement() throws Exception {
		Activity main = login("13900000013", "123456");
		click(main, R.id.left_ll_about);
		Activity about = follow(main);
		assertTrue(about instanceof AboutusActivity);
		// The label is v followed by the package's versionName.
		assertEquals("v1.0.0", text(about, R.id.tv_version));
		click(about, R.id.rl_version_update);
		waitForToast("您已经是最新版本");
		// tv_new_version stays empty when the server's version is not higher.
		assertEquals("", text(about, R.id.tv_new_version)); // the server's is the same

		click(about, R.id.brl_other);
		Activity page = follow(about);
		assertTrue(page instanceof NewsDetailActivity);
		assertEquals("关于我们", text(page, R.id.tv_title));
		assertAgreement(page);
	}

	@Test
	public void newVersionHintOnlyWhenTheServersIsHigher() {
		// The version is set before the screen starts so its label and check see 0.9.9.
		appVersion("0.9.9");
		Activity older = start(AboutusActivity.class);
		waitFor(() -> text(older, R.id.tv_new_version).equals("有新版本啦"));
		click(older, R.id.rl_version_update); // the server's 1.0.0 is a major version ahead: forced
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		ShadowDialog.getLatestDialog().cancel(); // refusing it leaves the app
		idle();
		assertTrue(older.isFinishing());
		appVersion("1.0.1");
		Activity newer = start(AboutusActivity.class);
		assertEquals("v1.0.1", text(newer, R.id.tv_version));
		// With a newer local version there is no text to wait for, so the test waits for
		// outstanding HTTP before asserting the label stayed empty.
		NewsTestHelp.waitForHttp();
		assertEquals("", text(newer, R.id.tv_new_version));
	}

	@Test
	public void registrationOpensAgreement() throws Exception {
		Activity one = start(RegisterOneActivity.class);
		click(one, R.id.tv_userpeimission);
		Activity page = follow(one);
		assertEquals("用户协议", text(page, R.id.tv_title));
		assertAgreement(page);
	}

	private static void assertAgreement(Activity page) throws Exception {
		// getLastLoadedUrl gives the URL handed to the WebView; Robolectric does not render it, so
		// the content is fetched separately.
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8090/IVY/static/user_agreement.html", url);
		assertTrue(CampusNewsTest.fetch(url).contains("<h3>用户协议</h3>"));
	}

	private static void appVersion(String name) {
		ZgnApplication app = ZgnApplication.getInstance();
		// Edits Robolectric's stored package info in place, so the app's later version reads see
		// the new name.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
