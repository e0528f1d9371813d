/*
 * Holds constants used across the app. These are a debug switch taken from BuildConfig, the
 * database name and version, a cap on group size, and the numeric user roles that activities
 * compare against TUser.getRole(). It also has string keys for special list items and message
 * attributes.
 */
package com.syviro.ivg;

/**
 * @ClassName: Constant
 * @Description: 定义变量
 */
public class Constant {
	// 是否开启调试
	public static final boolean debugEnabled = BuildConfig.DEBUG;

	/**
	 * 数据库的信息
	 */
	public static final String DB_NAME = "db_ivg";
	public final static int DB_VERSION = 5;
	/**
	 * 最多分组人数
	 */
	public final static int GROUP_MAX_NUMBER = 100;
	/**
	 * 用户角色
	 */
	public static final int ROLE_GUARD = 1;//监护人
	public static final int ROLE_TEACHER = 2;//教师
	public static final int ROLE_VISITOR = 3;//游客

	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String GROUP_USERNAME = "item_groups";

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
}
