/*
 * A chat group row stored by xUtils in the t_group table, kept per login user and student, with a
 * display name, an avatar and a pin flag.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 本地保存的群组（临时会话）。同一 session_id 可能有多行（不同学生），所以主键是自增的 id。
 */
@Table(name = "t_group")
public class Group {
	// 自增主键
	@Id
	private long id;
	// 环信群 id
	private String session_id;
	private String name;
	private String groupAvater;
	/**
	 * user_id and student_id have setters only in this class.
	 */
	private int user_id;
	private int student_id;
	// 是否置顶
	private boolean isTop;

	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getGroupAvater() {
		return groupAvater;
	}
	public void setGroupAvater(String groupAvater) {
		this.groupAvater = groupAvater;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setStudent_id(int student_id) {
		this.student_id = student_id;
	}

	/**
	 * The setter drops the is prefix of the isTop field, and this class has no getter for it.
	 */
	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}
}
