/*
 * Reads stored TNews rows through xUtils DbUtils, either by a user and student pair or as every
 * row sharing one news_id.
 */
package com.syviro.ivg.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.syviro.ivg.domain.TNews;
import com.syviro.ivg.utils.IvgDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园新闻存储类
 */
public class TNewsDao {
	private DbUtils dbUtils;

	public TNewsDao(Context context) {
		dbUtils = IvgDbHelper.getDbUtils(context);
	}

	/** 获取某个用户（学生）的新闻 */
	public List<TNews> findNewsByUser(int userId, int studentId) {
		// Empty when the query throws.
		List<TNews> list = new ArrayList<TNews>();
		try {
			// Both filters apply together, and the column names must match the TNews field names
			// userId and studentId.
			list = dbUtils.findAll(Selector.from(TNews.class)
					.where("userId", "=", userId)
					.and("studentId", "=", studentId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 获取同一 news_id 下的新闻条目 */
	public List<TNews> findNewsById(int newsId) {
		List<TNews> list = new ArrayList<TNews>();
		try {
			// On a DbException the stack trace is printed and the empty list made above is
			// returned.
			list = dbUtils.findAll(Selector.from(TNews.class)
					.where("news_id", "=", newsId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
}
