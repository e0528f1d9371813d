/*
 * An address-book contact stored by xUtils in the Contactor table. Each row belongs to one owner,
 * one contact and one student, and carries what a chat entry needs: name, avatar, chat id and
 * mobile.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 通讯录联系人。学生 role 1，教师 role 2；教师按学生各存一行，所以主键是自增的 id。
 */
@Table(name = "Contactor")
public class Contactor {
	// 自增主键
	@Id
	private long id;
	// 所属的登录用户
	private int userId;
	// 学生 id 或教师用户 id
	private int contactId;
	// 1 学生, 2 教师
	private int role;
	private int classId;
	/**
	 * For a teacher row, this is the student the row is stored for, which is why one teacher can
	 * appear in several rows.
	 */
	private int studentId;
	private String name;
	private String avatar;
	private String hx_id;
	private String mobile;

	/**
	 * Only a setter: the owner is written when the row is saved and is never read through this
	 * class.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getContactId() {
		return contactId;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}

	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getStudentId() {
		return studentId;
	}
	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHx_id() {
		return hx_id;
	}
	public void setHx_id(String hx_id) {
		this.hx_id = hx_id;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
