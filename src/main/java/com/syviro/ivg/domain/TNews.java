/*
 * A news row with getters only, so its values come from the database load rather than from code
 * here.
 */
package com.syviro.ivg.domain;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 校园新闻。type 1 为带相关列表的卡片，type 2 为大图卡片；相关条目与卡片 news_id 相同。
 */
@Table(name = "TNews")
public class TNews {
	// 主键
	@Id
	private int fid;
	/**
	 * A card and its related items share this value; fid tells the rows apart.
	 */
	private int news_id;
	private int userId;
	private int studentId;
	private int type;
	private String title;
	private String thumb;
	private String content;
	// yyyy-MM-dd HH:mm:ss
	private String time;

	public int getFid() {
		return fid;
	}

	public int getNews_id() {
		return news_id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getContent() {
		return content;
	}

	/**
	 * The format has a fixed width, so plain string order is also time order.
	 */
	public String getTime() {
		return time;
	}
}
