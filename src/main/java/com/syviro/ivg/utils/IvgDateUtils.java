package com.syviro.ivg.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public class IvgDateUtils {

	/** 当前时间按 pattern 格式化，如 "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/** now 与 before（毫秒）相差的分钟数，不足一分钟的部分舍去 */
	public static int getOffectMinutes(long now, long before) {
		return (int) ((now - before) / (60 * 1000));
	}
}
