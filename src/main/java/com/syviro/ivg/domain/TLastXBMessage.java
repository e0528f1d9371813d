package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 每个用户和学生最后一条晓报消息。
 */
@Table(name = "TLastXBMessage")
public class TLastXBMessage {
	// 自增主键
	@Id
	private long id;
	private int userId;
	private int stuId;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStuId() {
		return stuId;
	}
	public void setStuId(int stuId) {
		this.stuId = stuId;
	}
}
