/*
 * Binds one entity field to one column name. TxDb uses getValue when writing and setValue when
 * reading a cursor. isSupported decides which field types get mapped at all. Booleans cross the
 * boundary as the text "true" or "false"; other supported types pass through as their boxed
 * values.
 */
package cn.com.tx.android.orm.table;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 实体的一个字段与表中一列的对应。boolean 字段以文本 "true"/"false" 存取。
 */
public class Property {

	private String column;
	private String defaultValue;
	private Field field;

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setField(Field field) {
		// setAccessible is called before the field is stored, so getValue and setValue can reach
		// private fields.
		field.setAccessible(true);
		this.field = field;
	}

	/**
	 * 可映射到列的字段类型: String、数值、boolean 及其包装类
	 */
	public static boolean isSupported(Class<?> type) {
		// && binds tighter than ||, so the last clause accepts any primitive except char and void.
		// Boxed Character is not listed and is skipped.
		return type == String.class || type == Long.class || type == Integer.class || type == Short.class
				|| type == Byte.class || type == Double.class || type == Float.class || type == Boolean.class
				|| type.isPrimitive() && type != char.class && type != void.class;
	}

	/**
	 * 写入数据库的值: 为 null 时返回 null, boolean 为 "true"/"false"
	 */
	public Object getValue(Object bean) {
		try {
			Object value = field.get(bean);
			// Primitive fields come back boxed from Field.get; only Boolean is rewritten, so true
			// is stored as "true".
			return value instanceof Boolean ? value.toString() : value;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 把游标中 index 列的值赋给字段; 列为 NULL 时基本类型保持默认值。
	 */
	public void setValue(Object bean, Cursor cursor, int index) {
		Class<?> type = field.getType();
		Object value = null;
		if (!cursor.isNull(index)) {
			if (type == String.class) {
				value = cursor.getString(index);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(index);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(index);
			} else if (type == short.class || type == Short.class) {
				value = cursor.getShort(index);
			} else if (type == byte.class || type == Byte.class) {
				// The int is narrowed to a byte, so a stored 300 reads back as 44.
				value = (byte) cursor.getInt(index);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(index);
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(index);
			} else if (type == boolean.class || type == Boolean.class) {
				// Boolean.valueOf is true only for the text "true", ignoring case, so a column
				// holding 1 reads as false.
				value = Boolean.valueOf(cursor.getString(index));
			}
		}
		// A primitive field cannot be set to null, so an SQL NULL leaves it at its current value;
		// boxed fields are set to null.
		if (value == null && type.isPrimitive()) {
			return;
		}
		try {
			field.set(bean, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
