/*
 * Drives a fresh install from the launcher intent. The welcome screen's timed fade hands over to a
 * three-page guide. The guide's start button does nothing until the last page, and from there it
 * leads to login. The last page is drawn into target/start.png between the two clicks, so the
 * picture shows the button after its entrance. Native graphics mode makes drawing the window
 * produce real pixels for that PNG.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.SplashActivity;
import com.syviro.ivg.activity.WelcomeActivity;

/** The start (README): the app from its launcher screen on a fresh install, a PNG of the screen it reaches. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AccountJobTest {

	@Test
	public void firstRunShowsGuideThenLogin() throws Exception {
		Activity welcome = start(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		pass(3100); // the welcome fade
		Activity splash = follow(welcome);
		assertTrue(splash instanceof SplashActivity);
		assertTrue(welcome.isFinishing());

		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpage);
		assertEquals(3, pager.getAdapter().getCount());
		click(splash, R.id.splash_btn_start); // not on the last page: nothing
		// getNextStartedActivity would hold an intent had the early click started anything, so
		// null shows the click on the first page was ignored.
		assertNull(shadowOf(splash).getNextStartedActivity());
		pager.setCurrentItem(2);
		pass(600); // the start button's entrance
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_btn_start).getVisibility());
		writePng(splash, new File("target/start.png"));

		click(splash, R.id.splash_btn_start);
		assertTrue(follow(splash) instanceof LoginActivity);
		assertTrue(splash.isFinishing());
	}

	static void writePng(Activity a, File file) throws Exception {
		View decor = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height, as before
		// layout, makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// mkdirs creates target/ when it does not exist yet; the path has a directory part, so
		// getParentFile is not null.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
