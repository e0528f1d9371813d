/*
 * A message-list row that pairs a chat conversation with the group's name, avatar and pin flag.
 */
package com.syviro.ivg.domain;

import com.easemob.chat.EMConversation;

/**
 * 消息列表的一行：群组和它的环信会话。
 */
public class Session {
	/**
	 * conversation, hx_id and isTop are public fields and also have accessors, so both routes
	 * change the same value.
	 */
	public EMConversation conversation;
	/**
	 * Set-only here; there is no getter.
	 */
	public String hx_id;
	public boolean isTop;
	// 单聊时为 "a^b"
	private String groupName;
	private String groupAvater;

	public EMConversation getConversation() {
		return conversation;
	}
	public void setConversation(EMConversation conversation) {
		this.conversation = conversation;
	}

	public void setHx_id(String hx_id) {
		this.hx_id = hx_id;
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupAvater() {
		return groupAvater;
	}
	public void setGroupAvater(String groupAvater) {
		this.groupAvater = groupAvater;
	}

	public boolean isTop() {
		return isTop;
	}
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
}
