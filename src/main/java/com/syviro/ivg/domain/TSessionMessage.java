/*
 * Holds one chat message row of the TSessionMessage table for xUtils. It stores the session id,
 * the sender's user id, the text content, an int type, an int fissend value, and two times as
 * Strings: fcreated and fsendtime.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TSessionMessage")
public class TSessionMessage {
	
	
	private int fid;
	
	private int fsessionid;
	
	private int fsenderuserid;
	
	private String fchatcontent;
	
	/**
	 * ftype is a bare int, and this class gives no meaning to its values.
	 */
	private int ftype;
	
	private String fcreated;
	
	/**
	 * fissend is an int rather than a boolean, so any nonzero value is left for callers to read.
	 */
	private int fissend;
	
	/**
	 * fsendtime is kept apart from fcreated, so a row can carry both times.
	 */
	private String fsendtime;

	public int getFtype() {
		return ftype;
	}
	
	public int getFid() {
		return fid;
	}
	
	public int getFsenderuserid() {
		return fsenderuserid;
	}
	
	public int getFsessionid() {
		return fsessionid;
	}
	
	public String getFchatcontent() {
		return fchatcontent;
	}
	
	public String getFcreated() {
		return fcreated;
	}
	
	public int getFissend() {
		return fissend;
	}
	
	public String getFsendtime() {
		return fsendtime;
	}
	
	public void setFid(int fid) {
		this.fid = fid;
	}
	
	public void setFtype(int ftype) {
		this.ftype = ftype;
	}
	
	public void setFchatcontent(String fchatcontent) {
		this.fchatcontent = fchatcontent;
	}
	
	public void setFcreated(String fcreated) {
		this.fcreated = fcreated;
	}
	
	public void setFissend(int fissend) {
		this.fissend = fissend;
	}
	
	public void setFsenderuserid(int fsenderuserid) {
		this.fsenderuserid = fsenderuserid;
	}
	
	public void setFsendtime(String fsendtime) {
		this.fsendtime = fsendtime;
	}
	
	public void setFsessionid(int fsessionid) {
		this.fsessionid = fsessionid;
	}
	

}
