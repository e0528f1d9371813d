/*
 * Tests the conversation list on the main screen. Class groups come first and temporary chats
 * follow, each with its last message and unread count, while the main screen shows the total
 * unread count. A tap opens ChatActivity with the group's extras, and a left drag on a temporary
 * row reveals its delete button. Messages arrive through receive from ChatTestSupport; the second
 * test shows a guardian's list growing while the screen is already open.
 */
package com.syviro.ivg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import com.easemob.chat.EMChatManager;
import com.syviro.ivg.activity.ChatActivity;
import com.syviro.ivg.db.GroupDao;

public class SessionListTest extends ChatTestSupport {

	/** A horizontal drag over the view, as a finger makes it. */
	static void drag(View v, float fromX, float toX) {
		// All events share the down time t; five moves 20 ms apart cover the distance in equal
		// steps, then the up comes at 120 ms. For 300 to 60 the moves land at 252, 204, 156, 108
		// and 60, all on the view's vertical middle.
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void teacherSeesClassesAndRecentChatsAndDeletesOne() throws Exception {
		Activity main = login("13800000001", "123456");
		receive("sy11", "142000001", "家长会几点");
		Intent created = createTeacherChat(main);
		String gid = created.getStringExtra("groupId");
		assertNotNull(new GroupDao(main).findGroupById(gid));
		receive("sy11", gid, "老师您好");

		// Switching to the contacts tab and back to conversations makes the list reload.
		click(main, R.id.btn_contact_list);
		click(main, R.id.btn_conversation);
		ListView list = (ListView) main.findViewById(R.id.lv_infos);
		// Three rows are expected: two class groups and the temporary chat.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View top = row(list, 0), temp = row(list, 2);
		assertEquals("三年级2班", text(top, R.id.session_name));
		assertEquals("家长会几点", text(top, R.id.message));
		assertEquals("1", text(top, R.id.unread_msg_number));
		assertEquals("四年级1班", text(row(list, 1), R.id.session_name));
		assertEquals("张小明", text(temp, R.id.session_name));
		assertEquals("老师您好", text(temp, R.id.message));
		assertEquals("1", text(temp, R.id.unread_msg_number));
		// The main screen's badge adds the rows' unread counts, here 1 + 1 = 2.
		assertEquals("2", text(main, R.id.unread_msg_number));

		// idle() lets the list lay out its rows, so that getChildAt returns real row views.
		idle();
		View item = list.getChildAt(2);
		item.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		// A temporary chat opens with chatType 2, its group id and isTop false.
		assertEquals(2, open.getIntExtra("chatType", 0));
		assertEquals(gid, open.getStringExtra("groupId"));
		assertFalse(open.getBooleanExtra("isTop", true));

		drag(list.getChildAt(0), 300, 60);// pinned rows don't open: the drag is a tap
		idle();
		assertEquals("142000001", shadowOf(main).getNextStartedActivity().getStringExtra("groupId"));
		// The drag leaves the pinned row's delete button INVISIBLE.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.delete_btn).getVisibility());
		drag(item, 300, 60);
		// Advancing the looper by 300 ms lets the swipe finish before the delete button's
		// visibility is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		View delete = item.findViewById(R.id.delete_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		idle();
		// Deleting removes the conversation from the chat SDK and the group from the local table;
		// the list drops to two rows and the badge to 1.
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(gid));
		assertNull(new GroupDao(main).findGroupById(gid));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1", text(main, R.id.unread_msg_number));
	}

	@Test
	public void guardianGetsAChatATeacherStartsWhileTheMainScreenShows() throws Exception {
		String gid = createTeacherChat(login("13800000001", "123456")).getStringExtra("groupId");
		Activity main = login("13900000011", "123456");
		ListView list = (ListView) main.findViewById(R.id.lv_infos);
		// Before any message, the guardian's list shows a single row.
		waitFor(() -> list.getAdapter().getCount() == 1);
		receive("sy1", gid, "张小明妈妈您好");
		waitFor(() -> list.getAdapter().getCount() == 2);
		View temp = row(list, 1);
		// On the guardian's side the temporary chat's row carries the teacher's name.
		assertEquals("王芳", text(temp, R.id.session_name));
		assertEquals("张小明妈妈您好", text(temp, R.id.message));
		assertEquals("1", text(temp, R.id.unread_msg_number));
		assertEquals("1", text(main, R.id.unread_msg_number));

		// the chat server has the group as the teacher made it
		Activity details = SessionDetailsTest.openDetails(gid, false);
		// The name the server holds joins the two names with "^", and a non-owner's delete button
		// offers to quit.
		waitFor(() -> "王芳^张小明".equals(text(details, R.id.tv_sessionname)));
		assertEquals("退出该群", text(details, R.id.btn_delete));
	}
}
