/*
 * A class record kept by xUtils in the Classes table and tied to the logged-in user; id is only
 * the row key, while classId identifies the class.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 班级，按 classId 查找后 saveOrUpdate。
 */
@Table(name = "Classes")
public class Classes {
	// 自增主键
	@Id
	private long id;
	/**
	 * This is the class's own id, separate from the row key id.
	 */
	private int classId;
	// 所属的登录用户
	private int userId;
	/**
	 * The display name, with a plain getter and setter.
	 */
	private String className;
	// 班级群 id
	private long groupId;
	// 老师 id，逗号分隔
	private String teachersId;
	/**
	 * Nothing in this class sets avatar, so it holds whatever the database load put there.
	 */
	private String avatar;

	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}

	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getTeachersId() {
		return teachersId;
	}
	public void setTeachersId(String teachersId) {
		this.teachersId = teachersId;
	}

	public String getAvatar() {
		return avatar;
	}
}
