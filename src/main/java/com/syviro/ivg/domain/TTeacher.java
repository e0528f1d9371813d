/*
 * Holds one row of the TTeacher table for xUtils. It carries a long primary key, an int fid,
 * school, grade and class ids, a status, a user id and a student id, together with a relationship,
 * a teacher title, extra info and two names. The fields with accessors have plain getters and
 * setters, so values move in and out unchanged.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TTeacher")
public class TTeacher {
	/**
	 * id is the xUtils primary key and is distinct from the int fid field.
	 */
	@Id
	private long id;
	private int fid;
	private int fschoolid;
	/**
	 * fteachername and fname are separate fields, each with its own getter and setter.
	 */
	private String fteachername;
	private int fclassid;
	private String fcreated;
	private int fgradeid;
	private int fstatus;
	private int fuserid;
	/**
	 * fstudentid and frelationship sit on the same row, so one record can tie a teacher to a
	 * student.
	 */
	private int fstudentid;
	private String frelationship;
	private String fteachertitle;
	private String fanotherinfo;
	private String fname;

	public String getFteachername() {
        return fteachername;
    }

    public void setFteachername(String fteachername) {
        this.fteachername = fteachername;
    }

    /**
     * getId has no matching setter here, so a new object's id stays 0 until something outside this
     * class assigns it.
     */
    public long getId() {
		return id;
	}

	public int getFstudentid() {
		return fstudentid;
	}

	public void setFstudentid(int fstudentid) {
		this.fstudentid = fstudentid;
	}

	public String getFrelationship() {
		return frelationship;
	}

	public void setFrelationship(String frelationship) {
		this.frelationship = frelationship;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public int getFclassid() {
		return fclassid;
	}

	public String getFcreated() {
		return fcreated;
	}

	public int getFgradeid() {
		return fgradeid;
	}

	public int getFid() {
		return fid;
	}

	public int getFschoolid() {
		return fschoolid;
	}

	public int getFstatus() {
		return fstatus;
	}

	public int getFuserid() {
		return fuserid;
	}

	public String getFanotherinfo() {
		return fanotherinfo;
	}

	public String getFteachertitle() {
		return fteachertitle;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setFschoolid(int fschoolid) {
		this.fschoolid = fschoolid;
	}

	public void setFanotherinfo(String fanotherinfo) {
		this.fanotherinfo = fanotherinfo;
	}

	public void setFclassid(int fclassid) {
		this.fclassid = fclassid;
	}

	public void setFcreated(String fcreated) {
		this.fcreated = fcreated;
	}

	public void setFgradeid(int fgradeid) {
		this.fgradeid = fgradeid;
	}

	public void setFstatus(int fstatus) {
		this.fstatus = fstatus;
	}

	public void setFteachertitle(String fteachertitle) {
		this.fteachertitle = fteachertitle;
	}

	public void setFuserid(int fuserid) {
		this.fuserid = fuserid;
	}

}
