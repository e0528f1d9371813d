/*
 * A group member row stored by xUtils, one per member of a chat group, holding the member's chat
 * id, student, name and avatar.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 群组成员，按 fsessionid 查询。
 */
@Table(name = "TSessionMember")
public class TSessionMember {
	// 自增主键
	@Id
	private long id;
	// 环信群 id
	private String fsessionid;
	// 成员的环信 id
	private String userId;
	/**
	 * The member's student, kept as an int, while userId here is a chat id string.
	 */
	private int studentId;
	private String avatar;
	private String username;

	/**
	 * Only a setter: the group id is written when the row is saved, so later lookups can filter on
	 * it.
	 */
	public void setFsessionid(String fsessionid) {
		this.fsessionid = fsessionid;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getStudentId() {
		return studentId;
	}
	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
