package com.syviro.ivg.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.syviro.ivg.sys.ZgnApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务器接口请求。服务器返回 {"error_code":"0","msg":"..","data":..}，
 * error_code 为 "0" 时把 data 转成 Map/List 交给 onResponseSuccess，否则 onResponseFailure 并提示 msg。
 * 回调都在主线程。
 */
public class HttpClientService {

	private static final String CONNECT_FAILED = "无法连接到服务器，请稍候重试...";

	// GET 答复缓存：完整 URL -> 答复，所有实例共用
	private static final Map<String, CacheEntry> cache = new HashMap<String, CacheEntry>();

	private Context context;
	private HttpUtils httpUtils;
	private long cacheExpire = 0;

	public HttpClientService(Context context) {
		this.context = context;
		httpUtils = new HttpUtils();
	}

	/**
	 * GET answers younger than this many milliseconds are served from memory; 0 turns the cache off.
	 */
	public void setCacheExpire(long cacheExpire) {
		this.cacheExpire = cacheExpire;
	}

	public void requestGet(String url, OnHttpResponseListener listener) {
		requestGet(url, null, listener);
	}

	public void requestGet(String url, Map<String, Object> params, OnHttpResponseListener listener) {
		get(url, params, handler(listener, null));
	}

	public void requestGet(String url, Map<String, Object> params, OnHttpListResponseListener listener) {
		get(url, params, handler(null, listener));
	}

	public void requestPost(String url, Map<String, Object> params, OnHttpResponseListener listener) {
		RequestParams rp = new RequestParams();
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() != null) {
					rp.addBodyParameter(e.getKey(), e.getValue().toString());
				}
			}
		}
		requestPost(url, rp, listener);
	}

	public void requestPost(String url, RequestParams params, OnHttpResponseListener listener) {
		send(HttpRequest.HttpMethod.POST, url, params, null, handler(listener, null));
	}

	// Hands the answer to the given listener: an object payload to mapListener, a list payload to
	// listListener.
	private static ResultHandler handler(final OnHttpResponseListener mapListener, final OnHttpListResponseListener listListener) {
		return new ResultHandler() {
			@Override
			public void onSuccess(Object data) {
				if (mapListener != null) mapListener.onResponseSuccess(toMap(data));
				if (listListener != null) listListener.onResponseSuccess(toList(data));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (mapListener != null) mapListener.onResponseFailure(error, msg);
				if (listListener != null) listListener.onResponseFailure(error, msg);
			}
		};
	}

	private void get(String url, Map<String, Object> params, ResultHandler handler) {
		RequestParams rp = new RequestParams();
		StringBuilder key = new StringBuilder(url).append('?');
		if (params != null) {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (e.getValue() != null) {
					rp.addQueryStringParameter(e.getKey(), e.getValue().toString());
				}
			}
			VerifyUtils.appendUrlParameters(key, params);
		}
		final String cacheKey = key.toString();
		if (cacheExpire > 0) {
			CacheEntry entry;
			synchronized (cache) {
				entry = cache.get(cacheKey);
			}
			if (entry != null && SystemClock.elapsedRealtime() - entry.time < cacheExpire) {
				final String body = entry.body;
				// Still answered later on the main thread, like a network answer.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handleBody(body, null, handler);
					}
				});
				return;
			}
		}
		send(HttpRequest.HttpMethod.GET, url, rp, cacheKey, handler);
	}

	private void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final String cacheKey, final ResultHandler handler) {
		LogUtils.i("request " + method + " " + url);
		httpUtils.send(method, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				handleBody(responseInfo.result, cacheKey, handler);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("request failed: " + msg);
				handler.onFailure(error, CONNECT_FAILED);
			}
		});
	}

	// Parses the envelope; a successful GET answer is cached when caching is on.
	private void handleBody(String body, String cacheKey, ResultHandler handler) {
		Object json;
		try {
			json = new JSONTokener(body == null ? "" : body).nextValue();
		} catch (JSONException e) {
			json = null;
		}
		if (!(json instanceof JSONObject)) {
			LogUtils.e("bad answer: " + body);
			handler.onFailure(new HttpException(CONNECT_FAILED), CONNECT_FAILED);
			return;
		}
		JSONObject envelope = (JSONObject) json;
		String code = envelope.optString("error_code", "");
		if ("0".equals(code)) {
			if (cacheKey != null && cacheExpire > 0) {
				synchronized (cache) {
					cache.put(cacheKey, new CacheEntry(body, SystemClock.elapsedRealtime()));
				}
			}
			handler.onSuccess(fromJson(envelope.opt("data")));
		} else {
			String msg = envelope.isNull("msg") ? "" : envelope.optString("msg", "");
			showToast(msg);
			handler.onFailure(new HttpException(msg), msg);
		}
	}

	private void showToast(String msg) {
		if (msg == null || msg.length() == 0) return;
		Context ctx = context != null ? context : ZgnApplication.getInstance();
		if (ctx != null) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/** JSONObject -> HashMap, JSONArray -> ArrayList, JSONObject.NULL -> null; other values as parsed. */
	private static Object fromJson(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		} else if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				map.put(k, fromJson(obj.opt(k)));
			}
			return map;
		} else if (value instanceof JSONArray) {
			JSONArray arr = (JSONArray) value;
			List<Object> list = new ArrayList<Object>(arr.length());
			for (int i = 0; i < arr.length(); i++) {
				list.add(fromJson(arr.opt(i)));
			}
			return list;
		}
		return value;
	}

	// An object payload is the map; a missing payload gives an empty map.
	@SuppressWarnings("unchecked")
	private static Map<String, Object> toMap(Object data) {
		if (data instanceof Map) {
			return (Map<String, Object>) data;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		if (data != null) {
			map.put("data", data);
		}
		return map;
	}

	// An array payload is the list; a single object becomes a list of one.
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> toList(Object data) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (data instanceof List) {
			for (Object o : (List<Object>) data) {
				if (o instanceof Map) list.add((Map<String, Object>) o);
			}
		} else if (data instanceof Map) {
			list.add((Map<String, Object>) data);
		}
		return list;
	}

	private interface ResultHandler {
		void onSuccess(Object data);

		void onFailure(HttpException error, String msg);
	}

	private static class CacheEntry {
		final String body;
		final long time;

		CacheEntry(String body, long time) {
			this.body = body;
			this.time = time;
		}
	}

	public interface OnHttpResponseListener {
		void onResponseSuccess(Map<String, Object> data);

		void onResponseFailure(HttpException error, String msg);
	}

	public interface OnHttpListResponseListener {
		void onResponseSuccess(List<Map<String, Object>> data);

		void onResponseFailure(HttpException error, String msg);
	}
}
