/*
 * An address-book display row built in memory for students, teachers and class entries. Some ids
 * apply to only one kind of row, such as groupId for class rows and teacherId for teachers.
 */
package com.syviro.ivg.domain;

/**
 * 通讯录里的一行（学生、教师或班级），不入库。由 Contactor 或 Classes 转换而来。
 */
public class User {
	// 环信 id
	private String userId;
	private int studentId;
	/**
	 * Set-only; no getter reads it in this class.
	 */
	private int teacherId;
	private int classId;
	// 班级群 id，仅班级行
	private long groupId;
	// 1 学生, 2 教师
	private int userType;
	private String username;
	/**
	 * Nothing in this class assigns nick, so getNick returns null.
	 */
	private String nick;
	// 拼音首字母, "#" 或班级行的 ""
	private String header;
	private String avatar;
	/**
	 * The phone number as given, neither checked nor formatted.
	 */
	private String mobile;
	/**
	 * The selection mark for the row, false until setChecked is called.
	 */
	private boolean checked;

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

	public void setTeacherId(int teacherId) {
		this.teacherId = teacherId;
	}

	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}

	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
