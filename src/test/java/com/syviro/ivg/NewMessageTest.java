/*
 * Tests of new-message alerts: the lock-screen notice NewMessageActivity, and the notification
 * posted when a message arrives for a chat that is not on screen. PostedNotifications is a
 * Robolectric shadow of NotificationManager that records each Notification before the usual
 * handling. A notification that is cancelled right away can so still be inspected. Its list is
 * static, so the test clears it before counting.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import com.syviro.ivg.activity.BaseActivity;
import com.syviro.ivg.activity.NewMessageActivity;
import com.syviro.ivg.activity.SysNavigationActivity;

public class NewMessageTest extends ChatTestSupport {

	/** Keeps every notification posted, since notifyNewMessage takes its own back at once. */
	@Implements(NotificationManager.class)
	public static class PostedNotifications extends ShadowNotificationManager {
		/**
		 * Static so the test can read it, and shared by every use of the shadow in a run.
		 */
		static final List<Notification> posted = new ArrayList<Notification>();

		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			posted.add(notification);
			// Passing the call on to the standard shadow keeps the manager's own record.
			super.notify(tag, id, notification);
		}
	}

	@Test
	public void lockScreenNoticeAsksToUnlockOnTap() {
		ActivityController<NewMessageActivity> c = Robolectric.buildActivity(NewMessageActivity.class).setup();
		Activity a = c.get();
		int flags = a.getWindow().getAttributes().flags;
		// The notice's window asks to be shown over the lock screen.
		assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		ImageView image = (ImageView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.newmessage, shadowOf(image.getDrawable()).getCreatedFromResId());
		KeyguardManager km = (KeyguardManager) a.getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock lock = km.newKeyguardLock("test");
		// The new keyguard lock starts enabled; the keyguard is then marked locked, so the tap
		// below has an unlock to ask for.
		assertTrue(shadowOf(lock).isEnabled());
		shadowOf(km).setKeyguardLocked(true);
		// another message while it is shown and the screen is off: the screen is woken
		PowerManager pm = (PowerManager) a.getSystemService(Context.POWER_SERVICE);
		shadowOf(pm).setIsScreenOn(false);
		// A new intent means another message arrived while the notice is open. The wake lock was
		// taken once and is already released.
		c.newIntent(new Intent());
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertEquals(1, shadowOf(wake).getTimesHeld());
		assertFalse(wake.isHeld());
		// a tap asks to unlock: the lock stays until the user authenticates, then the notice closes
		image.performClick();
		// The tap leaves the lock enabled and the notice open until the keyguard reports unlocked,
		// and the notice finishes only then.
		assertTrue(shadowOf(lock).isEnabled());
		assertFalse(a.isFinishing());
		shadowOf(km).setKeyguardLocked(false);
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(shadows = PostedNotifications.class)
	public void receivedMessageIsNotified() throws Exception {
		login("13800000001", "123456");
		BaseActivity chat = openChat("142000001", true);
		// a message for another group while this chat is shown
		PostedNotifications.posted.clear();
		receive("sy11", "142000002", "[微笑]明天见");
		assertEquals(1, PostedNotifications.posted.size());
		Notification n = PostedNotifications.posted.get(0);
		// The ticker shows the sender id and the text, with the emoji code replaced by a
		// placeholder word.
		assertEquals("sy11: [表情]明天见", n.tickerText.toString());
		assertEquals(SysNavigationActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		// The manager keeps nothing, because the notification was cancelled right after it was
		// posted.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// in the background nothing is posted
		ActivityManager am = (ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(chat.getPackageName(), 1, null);
		// Marking the app's process as cached puts it in the background, so the next message posts
		// nothing and the count stays at 1.
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(java.util.Collections.singletonList(p));
		receive("sy11", "142000002", "再见");
		assertEquals(1, PostedNotifications.posted.size());
	}
}
