package cn.com.tx.android.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.tx.android.orm.annotation.Id;
import cn.com.tx.android.orm.annotation.Table;
import cn.com.tx.android.orm.annotation.Transient;
import cn.com.tx.android.orm.table.Property;
import cn.com.tx.android.orm.table.TableId;
import cn.com.tx.android.util.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实体与 SQLite 表的存取。表由调用方建好(不会自动建表)。
 * 表名取 @Table, 列取字段名(或 @Property/@Id 的 column); 主键为 @Id 字段, 没有时为名为 _id 的字段, 主键由数据库生成, 不写入。
 * 只写表中存在的列; 插入和更新都跳过值为 null 的字段; boolean 字段存 "true"/"false"。
 * where 为空表示全部行; where 中可以带 ORDER BY 等后续子句。
 */
public class TxDb {

	/**
	 * Settings for create: the context opens the database, dbName names the file, and debug turns
	 * on SQL logging to Logcat.
	 */
	public static class DaoConfig {
		private Context context;
		private String dbName;
		private boolean debug;

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		public String getDbName() {
			return dbName;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public boolean isDebug() {
			return debug;
		}

		public void setDebug(boolean debug) {
			this.debug = debug;
		}
	}

	/** 实体类的表信息 */
	private static class TableInfo {
		/**
		 * name is the table name, id is the key mapping or null when the class has none, and
		 * properties holds every other mapped field.
		 */
		String name;
		TableId id;
		List<Property> properties = new ArrayList<Property>();
	}

	/**
	 * Keyed by the database file's absolute path, so two configs naming the same file share one
	 * connection.
	 */
	private static final Map<String, TxDb> DBS = new HashMap<String, TxDb>();
	/**
	 * Per-class mapping cache; it is filled once per class and never cleared.
	 */
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final Context app;
	private final SQLiteDatabase db;
	private final boolean debug;

	private TxDb(DaoConfig config) {
		app = config.getContext().getApplicationContext();
		// Opens the file in private mode, creating it if absent; tables still have to be created
		// with execSql or getOriginDb.
		db = config.getContext().openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
		debug = config.isDebug();
	}

	/**
	 * 同一应用的同一个数据库文件共用一个连接
	 */
	public static synchronized TxDb create(DaoConfig config) {
		String path = config.getContext().getDatabasePath(config.getDbName()).getAbsolutePath();
		TxDb txDb = DBS.get(path);
		// A cached instance is replaced when its application context differs or its connection has
		// been closed. Otherwise the existing open connection is reused.
		if (txDb == null || txDb.app != config.getContext().getApplicationContext() || !txDb.db.isOpen()) {
			txDb = new TxDb(config);
			DBS.put(path, txDb);
		}
		return txDb;
	}

	public SQLiteDatabase getOriginDb() {
		return db;
	}

	/**
	 * 所有表名(第0列)
	 */
	public Cursor getCursor() {
		// Returns an open cursor that the caller must close.
		return db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
	}

	public void execSql(String sql) {
		debugSql(sql);
		db.execSQL(sql);
	}

	/**
	 * @return 新行的 _id, 失败为 -1
	 */
	public long insert(Object bean) {
		TableInfo table = getTable(bean.getClass());
		// Passing true lets annotation default values fill null fields; the key is never included.
		ContentValues values = toValues(bean, table, true);
		debugSql("INSERT INTO " + table.name + " " + values);
		return db.insert(table.name, null, values);
	}

	/**
	 * @return 更新的行数
	 */
	public int update(Object bean, String where, String[] args) {
		TableInfo table = getTable(bean.getClass());
		ContentValues values = toValues(bean, table, false);
		// When every mapped field is null or missing from the table, nothing is written and 0 is
		// returned without touching the database.
		if (values.size() == 0) {
			return 0;
		}
		debugSql("UPDATE " + table.name + " SET " + values + where(where));
		// A blank where becomes null, which updates every row in the table.
		return db.update(table.name, values, blankToNull(where), args(args));
	}

	/**
	 * @return 删除的行数
	 */
	public int delete(Class<?> clazz, String where, String[] args) {
		TableInfo table = getTable(clazz);
		debugSql("DELETE FROM " + table.name + where(where));
		// A blank where becomes null, which deletes every row in the table.
		return db.delete(table.name, blankToNull(where), args(args));
	}

	public <T> T findForObject(Class<T> clazz, String where, String[] args) {
		List<T> list = findForList(clazz, where, args);
		// Loads every matching row and keeps only the first; add a LIMIT to the where text to
		// avoid reading more than one.
		return list.size() > 0 ? list.get(0) : null;
	}

	public <T> List<T> findForList(Class<T> clazz, String where, String[] args) {
		return findForList(clazz, where, args, null);
	}

	public <T> List<T> findForList(Class<T> clazz, String where, String[] args, String orderBy) {
		TableInfo table = getTable(clazz);
		// For example, where "uid=?" gives "SELECT * FROM t WHERE uid=?", and a blank where gives
		// all rows.
		String sql = "SELECT * FROM " + table.name + where(where);
		if (StringUtil.isNotBlank(orderBy)) {
			// orderBy is appended after the where text, so do not also put an ORDER BY into where.
			sql += " ORDER BY " + orderBy;
		}
		debugSql(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args(args));
		try {
			// The key is added only for reading, so queried beans get their generated id while
			// writes never send it.
			List<Property> all = new ArrayList<Property>(table.properties);
			if (table.id != null) {
				all.add(table.id);
			}
			while (cursor.moveToNext()) {
				T bean = newInstance(clazz);
				for (Property p : all) {
					int index = cursor.getColumnIndex(p.getColumn());
					// Columns that the query result lacks are skipped, leaving those fields at
					// their constructor values.
					if (index >= 0) {
						p.setValue(bean, cursor, index);
					}
				}
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private ContentValues toValues(Object bean, TableInfo table, boolean insert) {
		Set<String> columns = getColumns(table.name);
		ContentValues values = new ContentValues();
		for (Property p : table.properties) {
			if (!columns.contains(p.getColumn())) {
				continue;
			}
			Object value = p.getValue(bean);
			// Defaults apply only on insert and only when the field is null, so a primitive field,
			// which is never null, never uses its default.
			if (value == null && insert && StringUtil.isNotBlank(p.getDefaultValue())) {
				value = p.getDefaultValue();
			}
			if (value == null) {
				continue;
			}
			String c = p.getColumn();
			// Boolean values arrive here already turned into "true"/"false" Strings by
			// Property.getValue, so they take the String branch.
			if (value instanceof String) {
				values.put(c, (String) value);
			} else if (value instanceof Long) {
				values.put(c, (Long) value);
			} else if (value instanceof Integer) {
				values.put(c, (Integer) value);
			} else if (value instanceof Short) {
				values.put(c, (Short) value);
			} else if (value instanceof Byte) {
				values.put(c, (Byte) value);
			} else if (value instanceof Double) {
				values.put(c, (Double) value);
			} else if (value instanceof Float) {
				values.put(c, (Float) value);
			}
		}
		return values;
	}

	private Set<String> getColumns(String table) {
		Set<String> columns = new HashSet<String>();
		// The table name is concatenated into the SQL text, so it comes from the @Table value or
		// the class name and not from input.
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(cursor.getColumnIndex("name")));
			}
		} finally {
			cursor.close();
		}
		return columns;
	}

	/**
	 * Synchronized on the class so that two threads cannot build the same mapping at once.
	 */
	private static synchronized TableInfo getTable(Class<?> clazz) {
		TableInfo table = TABLES.get(clazz);
		if (table != null) {
			return table;
		}
		table = new TableInfo();
		Table t = clazz.getAnnotation(Table.class);
		table.name = t != null ? t.value() : clazz.getSimpleName();
		Field idField = null;
		List<Field> fields = new ArrayList<Field>();
		// Walks from the class up through its superclasses, so inherited fields are mapped too.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Transient.class)
						|| !Property.isSupported(f.getType())) {
					continue;
				}
				// An @Id field replaces any field chosen earlier, including _id; _id is chosen
				// only if nothing has been picked yet. With several @Id fields, the last one
				// visited wins.
				if (f.isAnnotationPresent(Id.class) || (idField == null && f.getName().equals("_id"))) {
					idField = f;
				}
				fields.add(f);
			}
		}
		for (Field f : fields) {
			Property p;
			String column = f.getName();
			// The key goes only into table.id and never into properties, so toValues never writes
			// it.
			if (f == idField) {
				p = table.id = new TableId();
				Id id = f.getAnnotation(Id.class);
				if (id != null && StringUtil.isNotBlank(id.column())) {
					column = id.column();
				}
			} else {
				p = new Property();
				cn.com.tx.android.orm.annotation.Property a = f.getAnnotation(cn.com.tx.android.orm.annotation.Property.class);
				if (a != null) {
					if (StringUtil.isNotBlank(a.column())) {
						column = a.column();
					}
					// The annotation's defaultValue is stored even when blank; toValues ignores
					// blank defaults.
					p.setDefaultValue(a.defaultValue());
				}
				table.properties.add(p);
			}
			p.setColumn(column);
			p.setField(f);
		}
		TABLES.put(clazz, table);
		return table;
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> c = clazz.getDeclaredConstructor();
			// setAccessible allows a private no-argument constructor. Any failure, including a
			// missing constructor, surfaces as a RuntimeException.
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("no default constructor: " + clazz, e);
		}
	}

	private static String where(String where) {
		return StringUtil.isBlank(where) ? "" : " WHERE " + where;
	}

	private static String blankToNull(String where) {
		return StringUtil.isBlank(where) ? null : where;
	}

	private static String[] args(String[] args) {
		// An empty array becomes null, which SQLiteDatabase accepts when the SQL has no
		// placeholders.
		return args == null || args.length == 0 ? null : args;
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d("TxDb", sql);
		}
	}
}
