/*
 * Holds one row of the TGrade table for xUtils: an int id, a name, remarks, a school id, an
 * fseeeionid value, a status and a creation string. Each field has a plain getter and setter, and
 * the class marks no field with @Id.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TGrade")
public class TGrade {

	/**
	 * fcreaed keeps the creation time as a String, and its getter and setter use the same
	 * spelling.
	 */
	private String fcreaed;

	private int fid;

	private String fname;

	private String fremarks;

	private int fschoolid;

	/**
	 * fseeeionid is an int, with matching getter and setter names.
	 */
	private int fseeeionid;

	private int fstatus;

	public String getFremarks() {
		return fremarks;
	}

	public String getFcreaed() {
		return fcreaed;
	}

	public int getFstatus() {
		return fstatus;
	}

	public int getFschoolid() {
		return fschoolid;
	}

	public int getFid() {
		return fid;
	}

	public int getFseeeionid() {
		return fseeeionid;
	}

	public String getFname() {
		return fname;
	}

	public void setFstatus(int fstatus) {
		this.fstatus = fstatus;
	}

	public void setFschoolid(int fschoolid) {
		this.fschoolid = fschoolid;
	}

	public void setFremarks(String fremarks) {
		this.fremarks = fremarks;
	}

	public void setFcreaed(String fcreaed) {
		this.fcreaed = fcreaed;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public void setFseeeionid(int fseeeionid) {
		this.fseeeionid = fseeeionid;
	}

}
