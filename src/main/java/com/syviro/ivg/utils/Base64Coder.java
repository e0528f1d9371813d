package com.syviro.ivg.utils;

import android.util.Base64;

/**
 * Base64 编码（上传头像的 thumb 字段）。
 */
public class Base64Coder {

	/** 每 76 个字符换行的 Base64 文本 */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
