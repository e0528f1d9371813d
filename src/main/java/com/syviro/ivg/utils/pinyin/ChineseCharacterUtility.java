package com.syviro.ivg.utils.pinyin;

/**
 * Static access to CharacterParser's pinyin conversion.
 */
public class ChineseCharacterUtility {

	/**
	 * Full pinyin of the text, as CharacterParser.getSelling gives it.
	 */
	public static String getSelling(String chs) {
		return CharacterParser.getInstance().getSelling(chs);
	}
}
