// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A where clause of "column op ?" terms joined with AND / OR. Values never enter the SQL text; they
 * are kept as bound arguments (booleans as "1"/"0", dates as epoch milliseconds, like DbUtils stores them).
 */
public class WhereBuilder {
	private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	/** An empty builder (no condition). */
	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder wb = new WhereBuilder();
		wb.append(null, columnName, op, value);
		return wb;
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		append("AND", columnName, op, value);
		return this;
	}

	public WhereBuilder or(String columnName, String op, Object value) {
		append("OR", columnName, op, value);
		return this;
	}

	/** The clause with "?" placeholders, without the WHERE keyword; "" when empty. */
	public String toSql() {
		return sql.toString();
	}

	/** The bound arguments, in placeholder order. */
	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	@Override
	public String toString() {
		return sql + " " + args;
	}

	private void append(String conj, String columnName, String op, Object value) {
		if (columnName == null || !COLUMN.matcher(columnName).matches()) {
			throw new IllegalArgumentException("bad column name: " + columnName);
		}
		String o = op == null ? "=" : op.trim().toUpperCase(Locale.US).replaceAll("\\s+", " ");
		StringBuilder term = new StringBuilder();
		term.append('`').append(columnName).append('`');
		if (value == null) {
			if (o.equals("=") || o.equals("==") || o.equals("IS")) {
				term.append(" IS NULL");
			} else if (o.equals("!=") || o.equals("<>") || o.equals("IS NOT")) {
				term.append(" IS NOT NULL");
			} else {
				throw new IllegalArgumentException("operator " + op + " with null value");
			}
		} else if (o.equals("IN") || o.equals("NOT IN")) {
			List<Object> items = toList(value);
			term.append(' ').append(o).append(" (");
			for (int i = 0; i < items.size(); i++) {
				term.append(i == 0 ? "?" : ",?");
				args.add(toArg(items.get(i)));
			}
			term.append(')');
		} else if (o.equals("=") || o.equals("==") || o.equals("!=") || o.equals("<>") || o.equals("<")
				|| o.equals(">") || o.equals("<=") || o.equals(">=") || o.equals("LIKE")
				|| o.equals("NOT LIKE")) {
			term.append(' ').append(o).append(" ?");
			args.add(toArg(value));
		} else {
			throw new IllegalArgumentException("unsupported operator: " + op);
		}
		if (sql.length() > 0) {
			sql.append(' ').append(conj == null ? "AND" : conj).append(' ');
		}
		sql.append(term);
	}

	private static List<Object> toList(Object value) {
		List<Object> list = new ArrayList<Object>();
		if (value instanceof Collection) {
			list.addAll((Collection<?>) value);
		} else if (value.getClass().isArray()) {
			int n = Array.getLength(value);
			for (int i = 0; i < n; i++) {
				list.add(Array.get(value, i));
			}
		} else {
			Collections.addAll(list, value);
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException("empty IN list");
		}
		return list;
	}

	/** The text form of a value as it is bound; the columns' numeric affinity turns numbers back into numbers. */
	public static String toArg(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return value.toString();
	}
}
