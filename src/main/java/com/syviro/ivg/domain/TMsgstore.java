/*
 * Holds one row of the TMsgstore table for xUtils, linking a message id to a user id with an int
 * status and a row id.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TMsgstore")
public class TMsgstore {

	private int fid;
	private int fmsgid;
	/**
	 * fuserid pairs with fmsgid, so one row records one user and one message.
	 */
	private int fuserid;
	private int fstatus;

	public int getFmsgid() {
		return fmsgid;
	}
	public int getFid() {
		return fid;
	}
	public int getFstatus() {
		return fstatus;
	}
	public int getFuserid() {
		return fuserid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}
	public void setFmsgid(int fmsgid) {
		this.fmsgid = fmsgid;
	}
	public void setFstatus(int fstatus) {
		this.fstatus = fstatus;
	}
	public void setFuserid(int fuserid) {
		this.fuserid = fuserid;
	}

}
