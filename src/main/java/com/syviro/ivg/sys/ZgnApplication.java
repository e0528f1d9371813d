package com.syviro.ivg.sys;

import android.app.Activity;
import android.app.Application;

import com.easemob.EMCallBack;
import com.syviro.ivg.domain.Group;
import com.syviro.ivg.model.ZGNHXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class: keeps the open activities for exit() and hands the chat login data to
 * ZGNHXSDKHelper.
 */
public class ZgnApplication extends Application {

	private static ZgnApplication instance;
	/** 打开的Activity，exit()时全部关闭 */
	private static List<Activity> activityList = new ArrayList<Activity>();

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
		ZGNHXSDKHelper.getInstance().logout(callback);
	}

	// The temporary-group list calls below: nothing in the app reads such a list, so none is kept.

	public void resetLoginInfo() {
	}

	public void setGroupList(List<Group> groups) {
	}

	public void addGroup(Group group) {
	}

	public void removeGroup(Group group) {
	}
}
