// Stand-in for the Easemob chat SDK (the chat server cannot be had), written for this app.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Hanzi to pinyin through pinyin4j: one token per character; a Hanzi's target is its pinyin in
 * upper case without tone ("张" gives "ZHANG"), any other character is its own target. Always at
 * least one token (an empty input gives one empty token).
 */
public class HanziToPinyin {

	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private static final HanziToPinyin instance = new HanziToPinyin();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input != null) {
			for (int i = 0; i < input.length(); i++) {
				// Each character becomes its own token, so a run of Latin letters gives one token
				// per letter, and an empty input still yields one empty token; the library's get
				// joins such a run into one token and returns an empty list for empty input.
				tokens.add(token(input.charAt(i)));
			}
		}
		if (tokens.isEmpty()) {
			tokens.add(new Token(""));
		}
		return tokens;
	}

	private Token token(char c) {
		String[] pinyins = null;
		try {
			synchronized (format) {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// not with this fixed format
		}
		if (pinyins != null && pinyins.length > 0 && pinyins[0] != null && pinyins[0].length() > 0) {
			return new Token(pinyins[0]);
		}
		return new Token(String.valueOf(c));
	}
}
