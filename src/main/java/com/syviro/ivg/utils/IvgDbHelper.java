package com.syviro.ivg.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.syviro.ivg.Constant;
import com.syviro.ivg.domain.Classes;
import com.syviro.ivg.domain.Contactor;
import com.syviro.ivg.domain.Group;
import com.syviro.ivg.domain.Guardian;
import com.syviro.ivg.domain.TLastXBMessage;
import com.syviro.ivg.domain.TNews;
import com.syviro.ivg.domain.TSessionMember;
import com.syviro.ivg.domain.TUser;
import com.syviro.ivg.sys.ZgnApplication;

/**
 * 本地数据库 db_ivg 的入口：全进程共用一个 DbUtils。
 */
public class IvgDbHelper {

	/**
	 * DbUtils.create keeps one instance per database file; a null context falls back to the Application.
	 */
	public static DbUtils getDbUtils(Context context) {
		Context ctx = context != null ? context.getApplicationContext() : ZgnApplication.getInstance();
		return DbUtils.create(ctx != null ? ctx : context, Constant.DB_NAME, Constant.DB_VERSION);
	}

	/** 清空所有本地数据（退出、重新登录时） */
	public static void clearDB(Context context) {
		clearTUser(context);
		clearContactor(context);
		clearClasses(context);
		clearGuardian(context);
		clearTable(context, Group.class);
		clearTable(context, TSessionMember.class);
		clearTable(context, TNews.class);
		clearTable(context, TLastXBMessage.class);
	}

	public static void clearTUser(Context context) {
		clearTable(context, TUser.class);
	}

	public static void clearContactor(Context context) {
		clearTable(context, Contactor.class);
	}

	public static void clearClasses(Context context) {
		clearTable(context, Classes.class);
	}

	public static void clearGuardian(Context context) {
		clearTable(context, Guardian.class);
	}

	// Errors are logged so one failing table does not stop the others.
	private static void clearTable(Context context, Class<?> entity) {
		try {
			getDbUtils(context).deleteAll(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
