package com.syviro.ivg.utils;

/**
 * 类型转换和字符串小工具。
 */
public class JavaUtils {

	/**
	 * Numbers and numeric strings ("12", "3.9" gives 3) become an int; null and anything else give 0.
	 */
	public static int toInt(Object value, boolean canNull) {
		try {
			Long l = VerifyUtils.toLong(value, canNull);
			return l == null ? 0 : l.intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 把 \\uXXXX 转义还原成字符，其它内容不变；null 返回 null */
	public static String decodeUnicode(String text) {
		if (text == null || text.indexOf("\\u") < 0) {
			return text;
		}
		int len = text.length();
		StringBuilder sb = new StringBuilder(len);
		int i = 0;
		while (i < len) {
			char c = text.charAt(i);
			if (c == '\\' && i + 5 < len && text.charAt(i + 1) == 'u' && isHex(text, i + 2, i + 6)) {
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from, int to) {
		for (int i = from; i < to; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
