/*
 * On startup, logs the chat SDK back in when both the id and the password are stored. me holds the
 * one instance: the constructor sets it, and getInstance falls back to ZGNHXSDKHelper.getInstance
 * while it is null. onInit must run first, because every preference read goes through the context
 * it stores.
 */
package com.syviro.ivg.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.syviro.ivg.model.ZGNHXSDKHelper;

/**
 * 环信帮助类: keeps the chat login (HX id and password) in SharedPreferences so it survives a
 * restart, reports the login state and logs out. There is one instance, a ZGNHXSDKHelper.
 */
public class HXSDKHelper {

	private static final String PREF_NAME = "hx_login";
	private static final String KEY_HX_ID = "hx_id";
	private static final String KEY_PASSWORD = "hx_password";

	protected static HXSDKHelper me;

	private Context appContext;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		if (me == null) {
			return ZGNHXSDKHelper.getInstance();
		}
		return me;
	}

	/**
	 * Called by the application's onCreate.
	 */
	public synchronized void onInit(Context context) {
		// The application context is kept so that this long-lived object holds no Activity.
		appContext = context.getApplicationContext();
		// 免登陆: sign in to the chat again with the kept id and password
		if (isLogined()) {
			// With a null callback, the result of this login is not reported here.
			EMChatManager.getInstance().login(getHXId(), getPassword(), null);
		}
	}

	private SharedPreferences getPreferences() {
		return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 环信id，即"sy"+用户id */
	public String getHXId() {
		return getPreferences().getString(KEY_HX_ID, null);
	}

	public void setHXId(String hxId) {
		// commit writes before it returns, so isLogined sees the new value at once.
		getPreferences().edit().putString(KEY_HX_ID, hxId).commit();
	}

	private String getPassword() {
		return getPreferences().getString(KEY_PASSWORD, null);
	}

	public void setPassword(String password) {
		getPreferences().edit().putString(KEY_PASSWORD, password).commit();
	}

	/**
	 * 是否已登录：保存了环信id和密码
	 */
	public boolean isLogined() {
		return !TextUtils.isEmpty(getHXId()) && !TextUtils.isEmpty(getPassword());
	}

	/**
	 * 退出环信；callback may be null.
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		getPreferences().edit().remove(KEY_HX_ID).remove(KEY_PASSWORD).commit();
		if (callback != null) {
			// This is called straight after the keys are removed; nothing here checks how the SDK
			// logout went.
			callback.onSuccess();
		}
	}
}
