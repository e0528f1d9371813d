/*
 * Orders users for an indexed list by header, with '@' before every other header and '#' after all
 * others, then by Chinese-locale collation of the username within one header. Headers that differ
 * and are not special use plain String order.
 */
package com.syviro.ivg.utils.pinyin;

import com.syviro.ivg.domain.User;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class PinyinComparator implements Comparator<User> {
	public PinyinComparator() {
	}

	@Override
	public int compare(User o1, User o2) {
		// Each branch below overwrites this start value.
		int flag = -1;
		// '@' headers sort before everything and '#' headers after; two equal headers are
		// ordered by name below.
		boolean sameHeader = o1.getHeader().equals(o2.getHeader());
		if (!sameHeader && (o1.getHeader().equals("@") || o2.getHeader().equals("#"))) {
			flag = -1;
		} else if (!sameHeader && (o1.getHeader().equals("#") || o2.getHeader().equals("@"))) {
			flag = 1;
		} else {
			if (o1.getHeader().compareTo(o2.getHeader()) == 0) {
				// Chinese-locale collation orders the usernames, not their raw char codes; only
				// equal collation results give 0.
				Collator myCollator = Collator.getInstance(Locale.CHINA);
				if (myCollator.compare(o1.getUsername(), o2.getUsername()) < 0) {
					flag = -1;
				} else if (myCollator.compare(o1.getUsername(), o2.getUsername()) > 0) {
					flag = 1;
				} else {
					flag = 0;
				}
			} else {
				flag = o1.getHeader().compareTo(o2.getHeader());
			}
		}
		return flag;
	}

}
