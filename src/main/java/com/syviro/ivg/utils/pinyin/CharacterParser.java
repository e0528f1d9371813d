package com.syviro.ivg.utils.pinyin;

import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Turns Chinese text into pinyin for filtering and sorting.
 */
public class CharacterParser {
	private static final CharacterParser instance = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * Full pinyin of the text without separators: each Chinese character becomes its lower-case
	 * pinyin, every other character is kept as it is. "张san" gives "zhangsan"; null gives "".
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (isHanzi(c)) {
				ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(String.valueOf(c));
				String target = tokens != null && tokens.size() > 0 ? tokens.get(0).target : null;
				if (target != null && target.length() > 0) {
					buffer.append(target.toLowerCase(Locale.US));
					continue;
				}
			}
			buffer.append(c);
		}
		return buffer.toString();
	}

	private static boolean isHanzi(char c) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
	}
}
