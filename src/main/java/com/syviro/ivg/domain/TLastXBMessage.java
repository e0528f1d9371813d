/*
 * A row key plus a user and student id pair, with no accessors.
 */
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
}
