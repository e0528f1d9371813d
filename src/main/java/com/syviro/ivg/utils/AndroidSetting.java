package com.syviro.ivg.utils;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.syviro.ivg.R;
import com.syviro.ivg.sys.ZgnApplication;

import java.security.MessageDigest;

/**
 * 全局设置：服务器地址、设备标识、SD 卡目录、双击返回退出。
 */
public class AndroidSetting {

	// 设备标识（WelcomeActivity 读取 deviceId 后写入）
	public static String identify;

	// 应用在 SD 卡上的目录（下载的安装包、拍照）
	public static String APP_SDCARD_PATH = Environment.getExternalStorageDirectory() + "/ivg/";

	// token 的固定盐
	private static final String APP_SALT = "syviro_ivg";

	// 两次返回键的最长间隔（毫秒）
	private static final long EXIT_INTERVAL = 2000;
	private static long exitTime = 0;

	/** 接口地址：服务器根地址（字符串资源 remote_api_base）+ 接口名 */
	public static String getRemoteApiUrl(String api) {
		return ZgnApplication.getInstance().getString(R.string.remote_api_base) + api;
	}

	/** 请求 token：设备标识加盐后的 MD5（32 位小写十六进制） */
	public static String MD5_CUSTOM() {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((identify + APP_SALT).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 再按一次退出程序：2 秒内第二次按返回键才退出 */
	public static void exitApp(Activity activity) {
		long now = System.currentTimeMillis();
		if (now - exitTime > EXIT_INTERVAL) {
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = now;
		} else {
			exitTime = 0;
			ZgnApplication.exit();
		}
	}
}
