/*
 * Saves TSessionMember records, lists them by session id and deletes them through the xUtils
 * DbUtils from IvgDbHelper, catching and printing each DbException.
 */
package com.syviro.ivg.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.syviro.ivg.domain.TSessionMember;
import com.syviro.ivg.utils.IvgDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组成员存储类
 */
public class SessionMemberDao {
	private DbUtils dbUtils;

	public SessionMemberDao(Context context) {
		dbUtils = IvgDbHelper.getDbUtils(context);
	}

	/** 保存服务器群组成员数据 */
	public boolean saveTSessionMemberList(List<TSessionMember> list) {
		try {
			dbUtils.saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/** 获取群组成员数据 */
	public List<TSessionMember> getSessionMemberList(String sessionId) {
		// The empty list is returned only when the query throws; the session id is compared, as
		// given, against the fsessionid column.
		List<TSessionMember> list = new ArrayList<TSessionMember>();
		try {
			list = dbUtils.findAll(Selector.from(TSessionMember.class).where(
					"fsessionid", "=", sessionId));
		} catch (DbException e) {
			e.printStackTrace();
		}

		return list;

	}

	/** 删除群组成员对象 */
	public void deleteSessionMember(TSessionMember member) {
		try {
			dbUtils.delete(member);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 删除群组成员对象 */
	public void deleteAllSessionMember(List<TSessionMember> members) {
		try {
			// A failure is printed and not reported, so the caller cannot tell whether the members
			// were removed.
			dbUtils.deleteAll(members);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
