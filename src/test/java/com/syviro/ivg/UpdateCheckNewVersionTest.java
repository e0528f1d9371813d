/*
 * Runs the update check against a server that reports a higher app version and area version than
 * the app holds. Two outcomes are checked: the login screen must force the update, and a stored
 * area list must be fetched again. One server is started on port 8090 before the tests and stopped
 * after them, so both tests share it.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import android.view.View;

import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.db.AreaDao;
import com.syviro.ivg.domain.Area;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.SharePreferenceUtil;
import com.syviro.ivg.views.MyDialog;

/**
 * The stand-in reports a newer version than the app's. These static methods shadow AppTestBase's
 * startServer/stopServer (JUnit runs only the subclass's), so this class serves a copy of the seed
 * with the version and the area version raised to 1.1.0 on the same port instead.
 */
public class UpdateCheckNewVersionTest extends AppTestBase {

	/**
	 * Kept so that stopServer stops the same instance the class started.
	 */
	private static HttpServer newer;

	@BeforeClass
	public static void startServer() throws Exception {
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		String raised = seed.replace("\"version\": \"1.0.0\"", "\"version\": \"1.1.0\"")
				.replace("\"area_version\": \"1.0.0\"", "\"area_version\": \"1.1.0\"");
		// Fails early if the seed text lacks the exact strings replaced, since the versions would
		// then stay unchanged.
		assertNotEquals(seed, raised);
		Path copy = Files.createTempFile("seed-newer", ".json");
		Files.write(copy, raised.getBytes(StandardCharsets.UTF_8));
		// SchoolServer sits in the default package, which a named package can't import, so its
		// static start(int, Path) is looked up and invoked by reflection.
		newer = (HttpServer) Class.forName("SchoolServer").getMethod("start", int.class, Path.class).invoke(null, 8090, copy);
	}

	@AfterClass
	public static void stopServer() {
		// stop(0) closes at once without waiting for exchanges in progress.
		newer.stop(0);
	}

	@Test
	public void newerVersionForcesUpdateDialog() {
		LoginActivity login = start(LoginActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("版本已过期，请下载最新版本", dialog.getDiaMessage().getText().toString());
		assertEquals(View.GONE, dialog.getmLlBtn().getVisibility()); // no "稍后再说"
		assertEquals(View.VISIBLE, dialog.getmDiaCertain().getVisibility());
		dialog.cancel(); // backing out of the forced update leaves the app
		idle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void newerAreaVersionFetchesTheAreasAgain() {
		AreaDao areas = new AreaDao(ZgnApplication.getInstance());
		Area old = new Area(); // the 1.0.0 list as stored: 广东省 only
		old.setF_id(1);
		old.setF_name("广东省");
		areas.saveOrUpdateArea(old);
		// With 1.0.0 stored, the server's 1.1.0 counts as newer and triggers the fetch.
		SharePreferenceUtil.getInstance().setAreaVersion("1.0.0");
		start(LoginActivity.class);
		waitFor(() -> areas.findArea("0", "0").size() == 2);
		// 湖南省 exists only in the fetched list, so its presence shows the areas were fetched again.
		assertEquals("湖南省", areas.findArea("0", "0").get(1).getF_name());
		// The stored area version follows the server's once the fetched areas are saved.
		assertEquals("1.1.0", SharePreferenceUtil.getInstance().getAreaVersion());
	}
}
