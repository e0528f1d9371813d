// Stand-in for xUtils 2 (not served by any registry), written for this app from its callers.
package com.lidroid.xutils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * A small reflection ORM over SQLite. One table per entity class (name from @Table(name)); the
 * columns are the non-static fields of the class of a supported type (int, long, boolean as 0/1,
 * String). The key is the int/long @Id field; a key that is 0 is assigned by SQLite on insert and
 * written back into the object. Tables are created on first use.
 */
public class DbUtils {
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final Set<String> checkedTables = new HashSet<String>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** The DbUtils of the database file dbName of this app (one shared instance per file); version is not used. */
	public static DbUtils create(Context context, String dbName, int version) {
		synchronized (INSTANCES) {
			String path = context.getDatabasePath(dbName).getAbsolutePath();
			DbUtils dbUtils = INSTANCES.get(path);
			if (dbUtils == null || !dbUtils.db.isOpen()) {
				File parent = new File(path).getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				dbUtils = new DbUtils(SQLiteDatabase.openOrCreateDatabase(path, null));
				INSTANCES.put(path, dbUtils);
			}
			return dbUtils;
		}
	}

	// ---------------------------------------------------------------- writes

	public synchronized void saveOrUpdate(Object entity) throws DbException {
		try {
			TableInfo t = table(entity.getClass());
			saveOrUpdateRow(t, entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			db.beginTransaction();
			try {
				for (Object entity : entities) {
					saveOrUpdateRow(table(entity.getClass()), entity);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Inserts the entity as a new row; an auto key is written back into it. */
	public synchronized boolean saveBindingId(Object entity) throws DbException {
		try {
			TableInfo t = table(entity.getClass());
			boolean auto = t.isAutoKeyUnset(entity);
			long rowId = insert(t, entity, !auto, false);
			if (auto) {
				t.setKey(entity, rowId);
			}
			return rowId != -1;
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/** Deletes the entity's row (by key). */
	public synchronized void delete(Object entity) throws DbException {
		try {
			deleteRow(table(entity.getClass()), entity);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		try {
			TableInfo t = table(entityType);
			db.delete(t.quotedName, whereBuilder.toSql(), whereBuilder.getArgs());
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			db.beginTransaction();
			try {
				for (Object entity : entities) {
					deleteRow(table(entity.getClass()), entity);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		try {
			db.delete(table(entityType).quotedName, null, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	// ---------------------------------------------------------------- reads

	/** The first matching row, or null. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<Object> list = query(selector.getEntityType(), selector.getWhereBuilder(), 1);
		return list.isEmpty() ? null : (T) list.get(0);
	}

	/** Every matching row (an empty list when none). */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.getWhereBuilder(), -1);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return (List<T>) query(entityType, null, -1);
	}

	// ---------------------------------------------------------------- internals

	private void saveOrUpdateRow(TableInfo t, Object entity) {
		if (t.isAutoKeyUnset(entity)) {
			long rowId = insert(t, entity, false, false);
			t.setKey(entity, rowId);
		} else {
			// with a key: a row with the same key is replaced
			insert(t, entity, true, true);
		}
	}

	/** INSERT (OR REPLACE) of the entity's columns as bound values; returns the new row id. */
	private long insert(TableInfo t, Object entity, boolean withKey, boolean replace) {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Column> cols = new ArrayList<Column>();
		for (Column c : t.columns) {
			if (c == t.key && !withKey) {
				continue;
			}
			if (!cols.isEmpty()) {
				names.append(", ");
				marks.append(", ");
			}
			names.append(c.quoted);
			marks.append('?');
			cols.add(c);
		}
		String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + t.quotedName
				+ " (" + names + ") VALUES (" + marks + ")";
		SQLiteStatement statement = db.compileStatement(sql);
		try {
			for (int i = 0; i < cols.size(); i++) {
				cols.get(i).bind(statement, i + 1, entity);
			}
			return statement.executeInsert();
		} finally {
			statement.close();
		}
	}

	private void deleteRow(TableInfo t, Object entity) {
		db.delete(t.quotedName, t.key.quoted + " = ?", new String[] { WhereBuilder.toArg(t.key.get(entity)) });
	}

	private List<Object> query(Class<?> entityType, WhereBuilder where, int limit) throws DbException {
		List<Object> result = new ArrayList<Object>();
		Cursor cursor = null;
		try {
			TableInfo t = table(entityType);
			StringBuilder sql = new StringBuilder("SELECT * FROM ").append(t.quotedName);
			String[] args = null;
			if (where != null) {
				sql.append(" WHERE ").append(where.toSql());
				args = where.getArgs();
			}
			if (limit > 0) {
				sql.append(" LIMIT ").append(limit);
			}
			cursor = db.rawQuery(sql.toString(), args);
			while (cursor.moveToNext()) {
				result.add(t.read(cursor));
			}
			return result;
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The entity's table description; creates the table on first use. */
	private TableInfo table(Class<?> entityType) {
		TableInfo t;
		synchronized (TABLES) {
			t = TABLES.get(entityType);
			if (t == null) {
				t = new TableInfo(entityType);
				TABLES.put(entityType, t);
			}
		}
		if (!checkedTables.contains(t.name)) {
			createTable(t);
			checkedTables.add(t.name);
		}
		return t;
	}

	private void createTable(TableInfo t) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.quotedName).append(" (");
		boolean first = true;
		for (Column c : t.columns) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(c.quoted).append(' ').append(c.kind == Kind.STRING ? "TEXT" : "INTEGER");
			if (c == t.key) {
				sql.append(" PRIMARY KEY AUTOINCREMENT");
			}
		}
		sql.append(')');
		db.execSQL(sql.toString());
	}

	/** Back quotes: an identifier that names no column is an error (not a string, as with double quotes). */
	private static String quote(String name) {
		return "`" + name.replace("`", "``") + "`";
	}

	private enum Kind {
		INT, LONG, BOOLEAN, STRING
	}

	private static Kind kindOf(Class<?> type) {
		if (type == int.class) return Kind.INT;
		if (type == long.class) return Kind.LONG;
		if (type == boolean.class) return Kind.BOOLEAN;
		if (type == String.class) return Kind.STRING;
		return null;
	}

	/** One field stored as one column. */
	private static final class Column {
		final Field field;
		final String name;
		final String quoted;
		final Kind kind;

		Column(Field field, Kind kind) {
			this.field = field;
			this.name = field.getName();
			this.quoted = quote(name);
			this.kind = kind;
			field.setAccessible(true);
		}

		Object get(Object entity) {
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		void set(Object entity, Object value) {
			try {
				field.set(entity, value);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		void bind(SQLiteStatement statement, int index, Object entity) {
			Object v = get(entity);
			switch (kind) {
			case BOOLEAN:
				statement.bindLong(index, ((Boolean) v) ? 1 : 0);
				break;
			case STRING:
				if (v == null) {
					statement.bindNull(index);
				} else {
					statement.bindString(index, (String) v);
				}
				break;
			default:
				statement.bindLong(index, ((Number) v).longValue());
				break;
			}
		}

		Object read(Cursor cursor, int index) {
			switch (kind) {
			case INT:
				return cursor.getInt(index);
			case LONG:
				return cursor.getLong(index);
			case BOOLEAN:
				return cursor.getInt(index) != 0;
			default:
				return cursor.getString(index);
			}
		}
	}

	/** Columns, key and table name of one entity class. */
	private static final class TableInfo {
		final Class<?> type;
		final String name;
		final String quotedName;
		final List<Column> columns = new ArrayList<Column>();
		final Column key;

		TableInfo(Class<?> type) {
			this.type = type;
			this.name = type.getAnnotation(Table.class).name();
			this.quotedName = quote(name);
			Column idField = null;
			for (Field f : type.getDeclaredFields()) {
				Kind kind = kindOf(f.getType());
				if (Modifier.isStatic(f.getModifiers()) || kind == null) {
					continue;
				}
				Column col = new Column(f, kind);
				columns.add(col);
				if (f.isAnnotationPresent(Id.class)) {
					idField = col;
				}
			}
			this.key = idField;
		}

		boolean isAutoKeyUnset(Object entity) {
			return ((Number) key.get(entity)).longValue() == 0L;
		}

		void setKey(Object entity, long rowId) {
			if (key.kind == Kind.INT) {
				key.set(entity, (int) rowId);
			} else {
				key.set(entity, rowId);
			}
		}

		Object read(Cursor cursor) {
			Object entity = newInstance();
			for (Column c : columns) {
				int index = cursor.getColumnIndex(c.name);
				if (index >= 0 && !cursor.isNull(index)) {
					c.set(entity, c.read(cursor, index));
				}
			}
			return entity;
		}

		private Object newInstance() {
			try {
				Constructor<?> ctor = type.getDeclaredConstructor();
				ctor.setAccessible(true);
				return ctor.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + type.getName(), e);
			}
		}
	}
}
