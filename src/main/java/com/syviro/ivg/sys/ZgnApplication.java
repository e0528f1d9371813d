package com.syviro.ivg.sys;

import android.app.Activity;
import android.app.Application;

import com.easemob.EMCallBack;
import com.syviro.ivg.domain.Group;
import com.syviro.ivg.model.ZGNHXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class: keeps the open activities for exit(), the temporary group list of the
 * current account, and hands the chat login data to ZGNHXSDKHelper.
 */
public class ZgnApplication extends Application {

	private static ZgnApplication instance;
	/** 打开的Activity，exit()时全部关闭 */
	private static List<Activity> activityList = new ArrayList<Activity>();
	/** 当前账号的临时群组 */
	private List<Group> groupList = new ArrayList<Group>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 初始化环信帮助类
		ZGNHXSDKHelper.getInstance().onInit(this);
	}

	public static ZgnApplication getInstance() {
		return instance;
	}

	/**
	 * Adding the same activity twice keeps one entry; finished ones are dropped here.
	 */
	public static void addActivity(Activity activity) {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 退出程序：关闭所有记录的Activity
	 */
	public static void exit() {
		// Copy first: a finished activity may not be removed while iterating.
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : list) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 环信用户名，即"sy"+用户id */
	public String getUserName() {
		return ZGNHXSDKHelper.getInstance().getHXId();
	}

	public void setUserName(String username) {
		ZGNHXSDKHelper.getInstance().setHXId(username);
	}

	public void setPassword(String pwd) {
		ZGNHXSDKHelper.getInstance().setPassword(pwd);
	}

	/**
	 * 退出环信登录；callback may be null.
	 */
	public void logout(EMCallBack callback) {
		groupList.clear();
		ZGNHXSDKHelper.getInstance().logout(callback);
	}

	/**
	 * After switching to another account of the same mobile: the chat login stays, the cached
	 * groups belong to the previous account and are dropped.
	 */
	public void resetLoginInfo() {
		groupList.clear();
	}

	public void setGroupList(List<Group> groups) {
		groupList.clear();
		if (groups != null) {
			groupList.addAll(groups);
		}
	}

	public void addGroup(Group group) {
		if (group == null) {
			return;
		}
		removeGroup(group);
		groupList.add(group);
	}

	/**
	 * Matches by session id, since callers pass a copy read from the database.
	 */
	public void removeGroup(Group group) {
		if (group == null) {
			return;
		}
		for (int i = groupList.size() - 1; i >= 0; i--) {
			Group g = groupList.get(i);
			if (g == group || (g.getSession_id() != null && g.getSession_id().equals(group.getSession_id()))) {
				groupList.remove(i);
			}
		}
	}
}
