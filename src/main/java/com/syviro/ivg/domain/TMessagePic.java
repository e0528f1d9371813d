package com.syviro.ivg.domain;

public class TMessagePic {

	private int fid;
	private String fuploadpath;
	/**
	 * fmsgid is the message id that this row points to.
	 */
	private int fmsgid;
	private int fisstore;
	private String fcreated;
	public String getFcreated() {
		return fcreated;
	}
	public int getFid() {
		return fid;
	}
	public int getFisstore() {
		return fisstore;
	}
	public int getFmsgid() {
		return fmsgid;
	}
	public String getFuploadpath() {
		return fuploadpath;
	}
	
	public void setFid(int fid) {
		this.fid = fid;
	}
	public void setFcreated(String fcreated) {
		this.fcreated = fcreated;
	}
	
	public void setFisstore(int fisstore) {
		this.fisstore = fisstore;
	}
	public void setFmsgid(int fmsgid) {
		this.fmsgid = fmsgid;
	}
	
	public void setFuploadpath(String fuploadpath) {
		this.fuploadpath = fuploadpath;
	}
}
