/*
 * Holds one guardian row of the Guardian table for xUtils: a long key, a guardian id, a student
 * id, an hx_id string, an avatar, a relationship and a mobile number, with a masked form of the
 * number built on demand.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Guardian")
public class Guardian {
	/**
	 * id is the primary key for xUtils, separate from guardianId.
	 */
	@Id()
	private long id;
	private int guardianId;
	private String hx_id;
	private int studentId;
	private String avatar;
	private String relationShip;
	private String mobile;
	/**
	 * showMobile has no setter and is rebuilt from mobile on every getShowMobile call.
	 */
	private String showMobile;
	public String getShowMobile() {
		// mobile.length() minus the length of substring(3) is always 3, so this keeps the first
		// three characters, adds four asterisks and then everything from index 7; for example,
		// 13812345678 becomes 138****5678. mobile must be non-null and at least 7 characters long,
		// or the call throws.
		showMobile = mobile.substring(0, mobile.length()- mobile.substring(3).length())+"****"+mobile.substring(7);
		return showMobile;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getStudentId() {
		return studentId;
	}
	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}
	public int getGuardianId() {
		return guardianId;
	}
	public void setGuardianId(int guardianId) {
		this.guardianId = guardianId;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getRelationShip() {
		return relationShip;
	}
	public void setRelationShip(String relationShip) {
		this.relationShip = relationShip;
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
	/**
	 * toString leaves out showMobile.
	 */
	@Override
	public String toString() {
		return "Guardian [id=" + id + ", guardianId=" + guardianId
				+ ", hx_id=" + hx_id + ", studentId=" + studentId + ", avatar="
				+ avatar + ", relationShip=" + relationShip + ", mobile="
				+ mobile + "]";
	}

}
