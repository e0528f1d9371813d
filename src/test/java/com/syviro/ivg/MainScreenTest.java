/*
 * Robolectric tests of the main screen reached after a login. They check what the contact sync
 * stores, the side menu's header, entries and other accounts, tab switching, Back pressed twice to
 * exit, switching to another account of the same mobile, the logout dialogs that chat disconnects
 * bring, and when a restart fetches the contacts again. The static flags ContactFragment.is_ok and
 * CampusflashFragment.is_ok1 show that background loads are done, and waitFor polls them. Shared
 * preferences keep the expiry window from the splash answer and the last update time, which
 * together decide whether the cached contacts are reused.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.syviro.ivg.activity.AboutusActivity;
import com.syviro.ivg.activity.LoginActivity;
import com.syviro.ivg.activity.SaveMessageActivity;
import com.syviro.ivg.activity.SettingActivity;
import com.syviro.ivg.activity.SysNavigationActivity;
import com.syviro.ivg.domain.Contactor;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.fragment.CampusflashFragment;
import com.syviro.ivg.model.ZGNHXSDKHelper;
import com.syviro.ivg.fragment.ContactFragment;
import com.syviro.ivg.service.TUserService;
import com.syviro.ivg.service.ContactService;
import com.syviro.ivg.utils.SharePreferenceUtil;

/** The main screen after a login: side menu, tabs, Back, contact sync, account switch, forced logout. */
public class MainScreenTest extends AppTestBase {

	private static void key(Activity a, int code) {
		// A full key press, down then up, followed by idle so the screen's reaction can be
		// asserted.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	@Test
	public void mainScreenMenuTabsSyncAndBack() {
		SysNavigationActivity main = (SysNavigationActivity) login("13900000011", "123456");
		// contact sync: splash expiry stored, contactList saved, CONTACT_TEFRESHED reaches the contacts tab
		waitFor(() -> ContactFragment.is_ok);
		// The expiry window from the splash answer and a nonzero last update time are kept in
		// preferences.
		assertEquals(60, SharePreferenceUtil.getInstance().getExpiredtime());
		assertTrue(SharePreferenceUtil.getInstance().getLastUpdateTime() > 0);
		List<Contactor> teachers = new ContactService(main).getTeachersByStudentId(1001);
		assertEquals(2, teachers.size());

		// menu header and the other account on this mobile
		assertEquals("张小明的妈妈", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_touxiang1);// the child's picture s1001.png
		// The avatar loads in the background, so the test waits until its first pixel matches the
		// expected picture.
		waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == 0xffff8c00);
		ListView accounts = (ListView) main.findViewById(R.id.lv_other_account);
		// One other account shares this mobile, so the other-accounts block is shown.
		assertEquals(1, accounts.getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.other_account).getVisibility());

		// the Menu key toggles the menu
		assertFalse(main.getSlidingMenu().isMenuShowing());
		key(main, KeyEvent.KEYCODE_MENU);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		key(main, KeyEvent.KEYCODE_MENU);
		assertFalse(main.getSlidingMenu().isMenuShowing());

		// menu entries
		click(main, R.id.left_ll_shoucan);
		assertEquals(SaveMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.left_ll_about);
		assertEquals(AboutusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.left_ll_shezhi);
		// Settings is started for a result, so it is read from the for-result queue.
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// the four tabs, then home from the menu goes back to messages
		int[] buttons = { R.id.btn_conversation, R.id.btn_contact_list, R.id.btn_news, R.id.btn_found };
		// Tabs are clicked from the last to the second. After each click only that tab's view is
		// shown, and only its label has the selected text color. Tab 0 is never clicked; the
		// menu's home entry brings it back.
		for (int i = 3; i >= 1; i--) {
			click(main, buttons[i]);
			for (int j = 0; j < 4; j++) {
				assertEquals(i == j, main.getSupportFragmentManager().findFragmentByTag("main_tab_" + j).getView().isShown());
				// the current tab's label looks selected
				int color = ((Button) main.findViewById(buttons[j])).getCurrentTextColor();
				assertEquals(i == j, color == ((Button) main.findViewById(buttons[i])).getCurrentTextColor());
			}
		}
		View messages = main.getSupportFragmentManager().findFragmentByTag("main_tab_0").getView();
		assertFalse(messages.isShown());
		main.setMenu();
		click(main, R.id.ll_homepage);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertTrue(messages.isShown());

		// Back twice exits
		key(main, KeyEvent.KEYCODE_BACK);
		// The first Back only shows a toast and leaves the screen open; the second finishes it.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	@Test
	public void switchToOtherAccountOfTheMobile() {
		SysNavigationActivity main = (SysNavigationActivity) login("13900000011", "123456");
		waitFor(() -> ContactFragment.is_ok);
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_touxiang1); // 张小明's picture
		waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == 0xffff8c00);
		Drawable first = avatar.getDrawable();
		ListView accounts = (ListView) main.findViewById(R.id.lv_other_account);
		// the news tab has not loaded yet: refused
		CampusflashFragment.is_ok1 = false;
		// A null view at position 0 picks the only other account.
		accounts.performItemClick(null, 0, 0);
		idle();
		assertEquals("正在加载数据，请稍后再试", ShadowToast.getTextOfLatestToast());
		waitFor(() -> CampusflashFragment.is_ok1);
		TextView other = (TextView) accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.tv_namel);
		assertEquals("张小亮", other.getText().toString());
		accounts.performItemClick(null, 0, 0);
		idle();
		TUser now = new TUserService(main).getCurrentLoginUser();
		// After the switch the current user is the account of student 1003, and the header names
		// that child.
		assertEquals(1003, now.getStudentId());
		assertEquals("张小亮的妈妈", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		assertNotSame(first, avatar.getDrawable()); // 张小亮 has no picture: the blank placeholder
		// the other row is now the first child; the contacts of 1003 (class 102: 王芳) are loaded
		other = (TextView) accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.tv_namel);
		assertEquals("张小明", other.getText().toString());
		// The contacts are loaded again for the new student, whose teacher list holds one entry.
		waitFor(() -> ContactFragment.is_ok && new ContactService(main).getTeachersByStudentId(1003).size() == 1);
		ListView teachers = (ListView) main.findViewById(R.id.lv_teachers);
		waitFor(() -> teachers.getAdapter().getCount() == 1);
		View row = teachers.getAdapter().getView(0, null, teachers);
		assertEquals("王芳-语文", ((TextView) row.findViewById(R.id.title)).getText().toString());
	}

	/** Reports the connection loss and returns the dialog it brings, or null. */
	private static AlertDialog disconnect(int error) {
		// Clears older dialogs so that an error code which shows no dialog gives null instead of
		// an earlier dialog.
		ShadowDialog.reset();
		EMChatManager.getInstance().notifyDisconnected(error);
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void forcedLogoutOnConflictOrRemoval() {
		// another code shows nothing; logged in elsewhere (-1014) → 下线通知 → login screen
		SysNavigationActivity main = (SysNavigationActivity) login("13900000012", "123456");
		assertNull(disconnect(EMError.NOT_CONNECTED));
		AlertDialog d = disconnect(EMError.CONNECTION_CONFLICT);
		assertEquals("同一帐号已在其他设备登录", shadowOf(d).getMessage().toString());
		assertEquals("下线通知", shadowOf(d).getTitle().toString());
		// The dialog can't be cancelled, and the current user and the chat login are already
		// cleared before its button is pressed.
		assertFalse(shadowOf(d).isCancelable());
		assertNull(new TUserService(main).getCurrentLoginUser());
		assertFalse(ZGNHXSDKHelper.getInstance().isLogined());
		// The positive button starts the login screen and finishes the main screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());

		// the account removed (-1023) → 移除通知
		main = (SysNavigationActivity) login("13800000002", "123456");
		d = disconnect(EMError.USER_REMOVED);
		assertEquals("此用户已被移除", shadowOf(d).getMessage().toString());
		assertEquals("移除通知", shadowOf(d).getTitle().toString());
		// On removal the main screen also records that the current account was removed.
		assertTrue(main.getCurrentAccountRemoved());
		assertNull(new TUserService(main).getCurrentLoginUser());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	/** Starts the main screen again (as the launcher does for a logged-in user) and returns the contact broadcast it sends. */
	private static String restartAndSync(Activity old) {
		// Finishing the old screen and clearing the recorded broadcasts lets the search below see
		// only what the new screen sends.
		old.finish();
		shadowOf(old.getApplication()).clearBroadcastIntents();
		long started = System.currentTimeMillis();
		start(SysNavigationActivity.class);
		String[] action = new String[1];
		// Keeps the last broadcast whose action starts with Contact_Refreshed. The wait also needs
		// a last update time no earlier than this start, so that this start's splash answer has
		// been stored too.
		waitFor(() -> {
			for (Intent i : shadowOf(old.getApplication()).getBroadcastIntents()) {
				if (i.getAction().startsWith(SysNavigationActivity.Contact_Refreshed)) {
					action[0] = i.getAction();
				}
			}
			// the splash answer (expiry window) has come too
			return action[0] != null && SharePreferenceUtil.getInstance().getLastUpdateTime() >= started;
		});
		return action[0];
	}

	@Test
	public void contactSyncAsksListUpdateWhileTheCacheIsFresh() throws Exception {
		Activity main = login("13900000013", "123456");
		waitFor(() -> ContactFragment.is_ok);
		// fresh cache, nothing changed on the server: listUpdate says 0, the cache is used
		assertEquals("CONTACT_TEFRESHEDtrue", restartAndSync(main));
		// the cache has expired: fetched again
		SharePreferenceUtil.getInstance().setUpdateTime(0);
		// getInstence gives the main screen started last, and the next restart finishes it.
		assertEquals("CONTACT_TEFRESHED", restartAndSync(SysNavigationActivity.getInstence()));
		// the server's contacts changed (a new guardian of 1002): listUpdate says 1, fetched again
		new java.net.URL("http://127.0.0.1:8090/IVY/addchild?user_id=14&student_id=1002&relationship=%E7%88%B8%E7%88%B8").openStream().close();
		assertEquals("CONTACT_TEFRESHED", restartAndSync(SysNavigationActivity.getInstence()));
	}
}
