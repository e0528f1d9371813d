/*
 * Pins three separate storage rules. It checks how PinyinComparator orders contacts whose header
 * is # or @, and how VerifyUtils.appendUrlParameters builds query strings from a map. It also
 * checks that the database created through DbOpenHelper.getInstance contains the t_school table.
 * Each test builds its own input and none depends on another.
 */
package com.syviro.ivg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import android.database.Cursor;

import com.syviro.ivg.db.DbOpenHelper;
import com.syviro.ivg.domain.User;
import com.syviro.ivg.sys.ZgnApplication;
import com.syviro.ivg.utils.VerifyUtils;
import com.syviro.ivg.utils.pinyin.PinyinComparator;

/** Rules the contact list, the request cache and the account database rest on. */
public class StoreRulesTest extends AppTestBase {

	/**
	 * Builds a User with only the header and name set, the two fields these tests vary.
	 */
	private static User user(String header, String name) {
		User u = new User();
		u.setHeader(header);
		u.setUsername(name);
		return u;
	}

	@Test
	public void contactsSharingTheHashOrAtHeaderAreOrderedByName() {
		PinyinComparator c = new PinyinComparator();
		for (String h : new String[] { "#", "@" }) {
			User a = user(h, "1号"), b = user(h, "2号");
			// A tie on the header falls back to the name: 1号 sorts before 2号, and swapping the
			// arguments flips the sign.
			assertTrue(c.compare(a, b) < 0);
			assertTrue(c.compare(b, a) > 0);
		}
		List<User> list = new ArrayList<User>();
		list.add(user("#", "9号"));
		list.add(user("A", "阿姨"));
		list.add(user("#", "1号"));
		Collections.sort(list, c);
		// The letter header A sorts ahead of #, and within # the names order, giving 阿姨, 1号, 9号.
		assertEquals("阿姨", list.get(0).getUsername());
		assertEquals("1号", list.get(1).getUsername());
	}

	@Test
	public void queryStringsEncodeDatesAndKeepTheUrlWhenNoValue() {
		StringBuilder sb = new StringBuilder("http://127.0.0.1/IVY/api?");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", new Date(0));
		VerifyUtils.appendUrlParameters(sb, params);
		// The Date must come out encoded with no raw space, and no & may trail the last pair; the
		// URL is passed as the message so a failure shows it.
		assertTrue(sb.toString(), !sb.toString().contains(" ") && !sb.toString().endsWith("&"));

		StringBuilder url = new StringBuilder("http://127.0.0.1/IVY/api");
		Map<String, Object> none = new HashMap<String, Object>();
		none.put("id", null);
		VerifyUtils.appendUrlParameters(url, none);
		// A map whose only value is null adds nothing, not even a ?, so the base URL comes back
		// unchanged.
		assertEquals("http://127.0.0.1/IVY/api", url.toString());
	}

	@Test
	public void newDatabaseHasTheSchoolTable() {
		Cursor c = DbOpenHelper.getInstance(ZgnApplication.getInstance()).getReadableDatabase()
				.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[] { "t_school" });
		assertEquals(1, c.getCount());
		c.close();
	}
}
