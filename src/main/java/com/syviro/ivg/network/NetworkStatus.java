package com.syviro.ivg.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.syviro.ivg.sys.ZgnApplication;

/**
 * 当前网络类型：0 无网络, 1 Wi-Fi, 2 2G, 3 3G, 4 4G。
 */
public class NetworkStatus {
	private static final int NONE = 0;
	private static final int WIFI = 1;
	private static final int MOBILE_2G = 2;
	private static final int MOBILE_3G = 3;
	private static final int MOBILE_4G = 4;

	private static NetworkStatus instance;

	public static synchronized NetworkStatus getInstance() {
		if (instance == null) {
			instance = new NetworkStatus();
		}
		return instance;
	}

	private NetworkStatus() {
	}

	@SuppressWarnings("deprecation")
	public int getStatus() {
		Context context = ZgnApplication.getInstance();
		if (context == null) {
			return NONE;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI
				|| info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			return WIFI;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return MOBILE_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return MOBILE_4G;
		default:
			// UMTS, HSPA, EVDO and unknown mobile types
			return MOBILE_3G;
		}
	}
}
