// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one group (or user), oldest first, and how many arrived unread.
 */
public class EMConversation {
	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	/** the group id (or, for a one-to-one chat, the other user's name) */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	/** a copy, so callers may hold it while messages keep arriving */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	/** null when the conversation is empty */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		unreadMsgCount = 0;
		for (EMMessage message : messages) {
			message.setUnread(false);
		}
	}

	/** Adds a message once (by id); an unread received message counts as unread. */
	public synchronized void addMessage(EMMessage message) {
		if (message == null) {
			return;
		}
		for (EMMessage m : messages) {
			if (m == message || m.getMsgId().equals(message.getMsgId())) {
				return;
			}
		}
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE && message.isUnread()) {
			unreadMsgCount++;
		}
	}
}
