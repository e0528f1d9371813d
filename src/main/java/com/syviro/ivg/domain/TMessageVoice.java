/*
 * Holds one row of the TMessageVoice table for xUtils, with the same five fields as TMessagePic:
 * an id, an upload path, a message id, an int fisstore value and a creation string.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "TMessageVoice")
public class TMessageVoice {

    private int fid;
    /**
     * fuploadpath is a String path, not the audio data itself.
     */
    private String fuploadpath;
    private int fmsgid;
    private int fisstore;
    /**
     * fcreated is kept as a String, so no date parsing happens here.
     */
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
    public void setFuploadpath(String fuploadpath) {
        this.fuploadpath = fuploadpath;
    }
    public void setFmsgid(int fmsgid) {
        this.fmsgid = fmsgid;
    }
    public void setFisstore(int fisstore) {
        this.fisstore = fisstore;
    }
    public void setFcreated(String fcreated) {
        this.fcreated = fcreated;
    }
}
