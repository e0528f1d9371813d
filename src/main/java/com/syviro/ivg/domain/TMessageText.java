/*
 * Holds one row of the TMessageText table for xUtils: an id, the text content, a message id, an
 * int fisstore value and a creation string, each with a getter and setter.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TMessageText")
public class TMessageText {

	private int fid;
	/**
	 * fcontent holds the text itself, where the picture and voice rows hold an upload path
	 * instead.
	 */
	private String fcontent;
	private int fmsgid;
	private int fisstore;
	private String fcreated;

	public int getFmsgid() {
		return fmsgid;
	}
	public int getFisstore() {
        return fisstore;
    }
	public void setFid(int fid) {
		this.fid = fid;
	}
	
	
	public void setFmsgid(int fmsgid) {
		this.fmsgid = fmsgid;
	}
	public void setFcontent(String fcontent) {
		this.fcontent = fcontent;
	}
	
	public void setFisstore(int fisstore) {
		this.fisstore = fisstore;
	}
	public void setFcreated(String fcreated) {
		this.fcreated = fcreated;
	}
	
	public int getFid() {
		return fid;
	}
	
	public String getFcreated() {
		return fcreated;
	}
	
	public String getFcontent() {
		return fcontent;
	}

	
}
