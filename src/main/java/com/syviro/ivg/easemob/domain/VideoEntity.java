/*
 * Plain data holder for one video's number, name, path, duration and size, set and read through
 * public fields.
 */
package com.syviro.ivg.easemob.domain;

public class VideoEntity {
    /**
     * 编号*
     */
    public int ID;
    /**
     * 名称*
     */
    public String title;
    /**
     * 路径*
     */
    public String filePath;
    /**
     * 时长*
     */
    public int duration;
    /**
     * 大小*
     */
    public int size;

}
