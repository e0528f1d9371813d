// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One chat message. A sent message gets its sender when it is sent (the signed-in user); its
 * receiver is set with setReceipt (the group id for a group chat). An arriving message is built
 * with createReceiveMessage, given setFrom / setReceipt / setChatType and a body, and handed to
 * EMChatManager.receiveMessage.
 */
public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, CREATE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private static final AtomicLong sequence = new AtomicLong();

	public Direct direct;
	public Status status = Status.CREATE;

	private final Type type;
	private final String msgId;
	private final long msgTime;
	private String from;
	private String to;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private volatile boolean unread;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgTime = System.currentTimeMillis();
		this.msgId = msgTime + "-" + sequence.incrementAndGet();
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	/** the receiver: the group id for a group chat, else the other user's name */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	void setUnread(boolean unread) {
		this.unread = unread;
	}

	/** No message here carries attributes: always the default. */
	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		return defaultValue;
	}

	/** the key its conversation is stored under */
	String conversationId() {
		if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
			return to;
		}
		return from;
	}
}
