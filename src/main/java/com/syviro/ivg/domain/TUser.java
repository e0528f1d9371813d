/*
 * A stored login account row: one per teacher and one per parent-and-child pair. It holds
 * identity, role, school, class and chat data, plus the login and show flags. It is Serializable,
 * so a whole row can be passed in an Intent or a Bundle. schoolId, classId and groupId are strings
 * here, while userId and studentId are ints.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * 登录账号。教师一行；家长每个孩子一行 (userId, studentId)，所以主键是自增的 id。
 * loginStatus 为 true 的那一行是当前登录的账号。
 */
@Table(name = "TUser")
public class TUser implements Serializable {
	/**
	 * A fixed version id keeps serialized rows readable for as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 自增主键
	@Id
	private long id;
	// 服务器用户 f_id
	private int userId;
	// 家长账号对应的学生，教师为 0
	private int studentId;
	// 1 家长, 2 教师, 3 游客
	private int role;
	private String mobile;
	// 环信 id
	private String hx_id;
	// 教师姓名或学生姓名
	private String userName;
	// 家长与学生的关系
	private String relationShip;
	private String teacherTitle;
	/**
	 * A String here, unlike the int ids in Classes and School.
	 */
	private String schoolId;
	private String schoolName;
	private String school_pic;
	private String classId;
	// 群组 id，逗号分隔
	private String groupId;
	// 群组名称，逗号分隔，与 groupId 一一对应
	private String className;
	private String avatar;
	// yyyy-MM-dd HH:mm:ss
	private String loginDate;
	// 是否当前登录账号
	private boolean loginStatus;
	// 切换账号列表里是否显示
	private boolean show;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStudentId() {
		return studentId;
	}
	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHx_id() {
		return hx_id;
	}
	public void setHx_id(String hx_id) {
		this.hx_id = hx_id;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRelationShip() {
		return relationShip;
	}
	public void setRelationShip(String relationShip) {
		this.relationShip = relationShip;
	}

	public String getTeacherTitle() {
		return teacherTitle;
	}
	public void setTeacherTitle(String teacherTitle) {
		this.teacherTitle = teacherTitle;
	}

	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchool_pic() {
		return school_pic;
	}
	public void setSchool_pic(String school_pic) {
		this.school_pic = school_pic;
	}

	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * Split groupId and className on commas and pair them by index. For example, groupId "7,9"
	 * with className "A,B" means group 7 is A and group 9 is B. Both strings must keep the same
	 * count.
	 */
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Only a setter. Because the format has a fixed width, string order of the stored dates is
	 * also time order.
	 */
	public void setLoginDate(String loginDate) {
		this.loginDate = loginDate;
	}

	public boolean isLoginStatus() {
		return loginStatus;
	}
	/**
	 * This changes this row only; other rows keep their own flag.
	 */
	public void setLoginStatus(boolean loginStatus) {
		this.loginStatus = loginStatus;
	}

	/**
	 * Set-only here; there is no getter.
	 */
	public void setShow(boolean show) {
		this.show = show;
	}
}
