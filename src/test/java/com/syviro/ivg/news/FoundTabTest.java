/*
 * Opens the 发现 tab, index 3 of NewsTestHelp.tab, and checks its two entries. Scanning must start
 * the scanner through an action string, and a cancelled scan must leave the main screen open. The
 * public-accounts entry must open PublicNumberActivity with its search box, list and side bar.
 */
package com.syviro.ivg.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mining.app.zxing.MipcaActivityCapture;
import com.syviro.ivg.AppTestBase;
import com.syviro.ivg.R;
import com.syviro.ivg.activity.PublicNumberActivity;
import com.syviro.ivg.utils.pinyin.SideBar;
import com.syviro.ivg.views.listviewfilter.ClearEditText;

public class FoundTabTest extends AppTestBase {

	@Test
	public void scanStartsTheScannerByItsAction() {
		Activity main = login("13800000003", "123456");
		click(main, R.id.btn_found);
		NewsTestHelp.tab(main, 3).findViewById(R.id.rl_scan).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals("com.mining.app.zxing.MipcaActivityCapture", scan.getAction());
		Activity scanner = startResolved(new Intent(scan));
		assertTrue(scanner instanceof MipcaActivityCapture);
		// The scanner here finishes at once with RESULT_CANCELED. Robolectric does not hand that
		// result back on its own, so the test passes it to main by hand.
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
		// the cancelled scan comes back to the tab, which keeps the main screen as it was
		shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
		idle();
		assertFalse(main.isFinishing());
	}

	@Test
	public void publicAccountsOpenFromTheFoundTab() {
		Activity main = login("13800000003", "123456");
		click(main, R.id.btn_found);
		NewsTestHelp.tab(main, 3).findViewById(R.id.rl_public_number).performClick();
		Activity pub = follow(main);
		assertTrue(pub instanceof PublicNumberActivity);
		assertTrue(pub.findViewById(R.id.ce_edittext) instanceof ClearEditText);
		assertTrue(pub.findViewById(R.id.lv_publicnumber) instanceof ListView);
		assertTrue(pub.findViewById(R.id.sidebar_public) instanceof SideBar);
	}
}
