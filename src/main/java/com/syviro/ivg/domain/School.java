/*
 * A school the user follows: its id and name, with plain getters and setters and no other logic.
 */
package com.syviro.ivg.domain;

/**
 * 关注的学校。
 */
public class School {
	private int schoolId;
	private String schoolName;

	public int getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
