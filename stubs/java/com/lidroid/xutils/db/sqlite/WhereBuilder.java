// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A where clause of "column = ?" terms joined with AND ("=" with null is IS NULL). Values never
 * enter the SQL text; they are kept as bound arguments (booleans as "1"/"0", like DbUtils stores them).
 */
public class WhereBuilder {
	private static final Pattern COLUMN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		if (columnName == null || !COLUMN.matcher(columnName).matches()) {
			throw new IllegalArgumentException("bad column name: " + columnName);
		}
		// Only "=" is accepted here, while xUtils 2 also takes operators such as "<", "IN" and
		// "LIKE".
		if (!"=".equals(op)) {
			throw new IllegalArgumentException("unsupported operator: " + op);
		}
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append('`').append(columnName).append('`');
		if (value == null) {
			sql.append(" IS NULL");
		} else {
			sql.append(" = ?");
			args.add(toArg(value));
		}
		return this;
	}

	/** The clause with "?" placeholders, without the WHERE keyword. */
	public String toSql() {
		return sql.toString();
	}

	/** The bound arguments, in placeholder order. */
	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}

	/** The text form of a value as it is bound; the columns' numeric affinity turns numbers back into numbers. */
	public static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		return value.toString();
	}
}
