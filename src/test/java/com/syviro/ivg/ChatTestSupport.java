/*
 * Shared helpers for the chat tests, on top of AppTestBase. receive builds a group text as the
 * server would deliver it and hands it to the chat manager, createTeacherChat makes a group the
 * way the contacts tab does, openChat starts ChatActivity with the extras of a group chat, and the
 * small readers pull text and counts out of views. Rows come from the adapter's getView with no
 * recycled view, so each call builds a fresh row from the adapter's current data.
 */
package com.syviro.ivg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.syviro.ivg.activity.ChatActivity;
import com.syviro.ivg.service.EMGroupService;

/** Chat helpers: a fresh chat stand-in per test, arriving messages, and the chat as its callers start it. */
abstract class ChatTestSupport extends AppTestBase {

	/** A group text arriving from another member, as the chat server delivers it. */
	static EMMessage receive(String from, String groupId, String text) {
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		// The group id goes in as the receipt, and the group chat type makes the message count for
		// that group.
		m.setReceipt(groupId);
		m.setChatType(EMMessage.ChatType.GroupChat);
		m.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().receiveMessage(m);
		return m;
	}

	/** A temporary chat of the teacher (user 1) with 张小明's mother, as the contacts tab creates it; returns its intent. */
	static Intent createTeacherChat(Activity main) throws Exception {
		JSONArray guardians = new JSONArray().put(new JSONObject().put("studentId", 1001).put("guardianId", 11));
		EMGroupService.getInstance().createGroup(main, "王芳^张小明", 1, 0, new JSONArray().put("11"), guardians, null, null);
		// Returns the intent of the activity that the group creation starts, as caught by
		// waitForStart.
		return waitForStart(main);
	}

	static ChatActivity openChat(String groupId, boolean isTop) {
		Intent i = new Intent();
		i.putExtra("chatType", 2);
		i.putExtra("groupId", groupId);
		// isTop is passed on to the session details screen, as ChatTest checks.
		i.putExtra("isTop", isTop);
		return start(ChatActivity.class, i);
	}

	/** The row views of a list, as its adapter builds them. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int count(Activity a, int listId) {
		ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
		// A list that has no adapter yet counts as empty instead of failing.
		return ad == null ? 0 : ad.getCount();
	}
}
