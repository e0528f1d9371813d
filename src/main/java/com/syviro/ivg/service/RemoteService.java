/*
 * Form-POST helpers that each build a name-value list, send it to one endpoint and return the
 * parsed JsonData. Each public method fills its own parameters and calls toJsonData. That calls
 * request, which appends the common parameters and posts through the shared HttpClientWrapper
 * instance. When no response comes back, the result carries error code -1 and a message instead of
 * server data.
 */
package com.syviro.ivg.service;

import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.json.BaseJsonStore;
import com.syviro.ivg.json.JSONObject;
import com.syviro.ivg.json.JsonData;
import com.syviro.ivg.service.threading.HttpClientWrapper;
import com.syviro.ivg.utils.AndroidSetting;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RemoteService extends HttpClientWrapper {

	/**
	 * tagClass is passed through to JsonData.fromJson; all four public methods here pass null.
	 */
	protected static void toJsonData(JsonData jsonData, String api, List<NameValuePair> map,
			Class tagClass) {
		String response = request(api, map);
		if (response == null) {
			jsonData.setError_code("-1");
			jsonData.setMsg("无法连接到服务器，请稍候重试...");
		} else {
			JSONObject jsonObject = JSONObject
					.fromObject(response);
			jsonData.fromJson(jsonObject, tagClass);
		}
	}

	/**
	 * Delegates to toJsonData, which compiles only because BaseJsonStore is a JsonData, and passes
	 * rowClass as the tag class.
	 */
	protected static void toBaseJsonStore(BaseJsonStore jsonStore, String api,
			List map, Class rowClass) {
		toJsonData(jsonStore, api, map, rowClass);
	}

	/**
	 * Appends platform, version, source, a millisecond timestamp, token and udid to the caller's
	 * list itself, so a list must not be reused for a second request. Callers that already added
	 * udid send it twice.
	 */
	protected static String request(String api, List<NameValuePair> map) {
		map.add(new BasicNameValuePair("platform", "Android"));
		map.add(new BasicNameValuePair("version", "1.0.0"));// 统一传token参数
		map.add(new BasicNameValuePair("source", "APP"));
		map.add(new BasicNameValuePair("timestamp", String
				.valueOf(System.currentTimeMillis())));
		map.add(new BasicNameValuePair("token", AndroidSetting.MD5_CUSTOM()));
		map.add(new BasicNameValuePair("udid", AndroidSetting.identify));
		LogUtils.i("request=" + api);
		HttpClientWrapper hc = HttpClientWrapper.getInstance();
		return hc.HttpPostForm(
				AndroidSetting.getRemoteApiUrl(api), map);
	}

	// /////////////////////////////////////远程注册
	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 * @param type
	 * @return
	 */
	public static JsonData sendCode(String mobile, String type) {
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("mobile", mobile));
		map.add(new BasicNameValuePair("type", type));
		// This literal udid comes before the device udid that request appends.
		map.add(new BasicNameValuePair("udid", "test"));
		JsonData jsonData = new JsonData();
		toJsonData(jsonData, RemoteApi.API_sendCode, map, null);
		return jsonData;
	}

	/**
	 * 验证验证码
	 * 
	 * @param mobile
	 * @param code
	 * @return
	 */
	public static JsonData verifyCode(String mobile, String code) {
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("mobile", mobile));
		map.add(new BasicNameValuePair("code", code));
		JsonData jsonData = new JsonData();
		toJsonData(jsonData, RemoteApi.API_verifyCode, map, null);
		return jsonData;
	}

	/**
	 * 用户注册
	 * 
	 * @param mobile
	 * @param password
	 * @param student_id
	 *            学生ID
	 * @param relationship
	 *            关系
	 * @return
	 */
	public static JsonData register(String mobile, String password,
			String student_id, String relationship) {
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("mobile", mobile));
		map.add(new BasicNameValuePair("password", password));
		map.add(new BasicNameValuePair("student_id", student_id));
		map.add(new BasicNameValuePair("relationship", relationship));
		// Role 3 is sent only when relationship equals this literal exactly; every other value,
		// including null, sends role 1.
		if ("游客".equals(relationship)) {
			map.add(new BasicNameValuePair("role", "3"));
		} else {
			map.add(new BasicNameValuePair("role", "1"));
		}

		JsonData jsonData = new JsonData();
		toJsonData(jsonData, RemoteApi.API_register, map, null);
		return jsonData;
	}

	/**
	 * 登陆
	 * 
	 * @param mobile
	 * @param password
	 * @param udid
	 * @return
	 */
	public static JsonData login(String mobile, String password, String udid) {
		// The caller-supplied udid is sent along with the one request appends.
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("mobile", mobile));
		map.add(new BasicNameValuePair("password", password));
		map.add(new BasicNameValuePair("udid", udid));
		JsonData jsonData = new JsonData();
		toJsonData(jsonData, RemoteApi.API_login, map, null);
		return jsonData;
	}

	/**
	 * 修改用户信息
	 * 
	 * @param id
	 * @param mobile
	 *            手机号
	 * @param old_password
	 *            旧密码
	 * @param password
	 *            新密码
	 * @return
	 */
	public static JsonData modify(String id, String mobile, String old_password, String password) {
		// The id, mobile, old password and new password are sent as given.
		List<NameValuePair> map = new ArrayList<NameValuePair>();
		map.add(new BasicNameValuePair("id", id));
		map.add(new BasicNameValuePair("mobile", mobile));
		map.add(new BasicNameValuePair("old_password", old_password));
		map.add(new BasicNameValuePair("password", password));
		JsonData jsonData = new JsonData();
		toJsonData(jsonData, RemoteApi.API_modify, map, null);
		return jsonData;
	}
}
