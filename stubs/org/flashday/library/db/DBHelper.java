// Stand-in for the flashday library's ORM (not served): a small working one on Android's SQLite.
// A bean class is a table of its name; its instance fields are the columns, made when first needed.
package org.flashday.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DBHelper {
	private final Context context;
	private final String name;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();
	private SQLiteDatabase db;

	public DBHelper(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public void openDBHelper() {
		if (db == null || !db.isOpen()) {
			db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
			tables.clear();
		}
	}

	public long insert(Object bean) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : columns(bean.getClass())) {
			Object v = f.get(bean);
			values.put(f.getName(), v == null ? null : v.toString());
		}
		return table(bean.getClass()).insertOrThrow(bean.getClass().getSimpleName(), null, values);
	}

	public int delete(Class<?> clazz, String where) {
		return table(clazz).delete(clazz.getSimpleName(), where, null);
	}

	/** The rows that match, in the order they were inserted. */
	public Cursor queryList(Class<?> clazz, String where, String[] args) {
		return table(clazz).query(clazz.getSimpleName(), null, where, args, null, null, "rowid");
	}

	public static <T> T cursor2Bean(Cursor cursor, Class<T> clazz) throws ReflectiveOperationException {
		T bean = clazz.getDeclaredConstructor().newInstance();
		for (Field f : columns(clazz)) {
			int i = cursor.getColumnIndex(f.getName());
			if (i < 0 || cursor.isNull(i)) {
				continue;
			}
			if (f.getType() == int.class || f.getType() == Integer.class) {
				f.set(bean, cursor.getInt(i));
			} else if (f.getType() == long.class || f.getType() == Long.class) {
				f.set(bean, cursor.getLong(i));
			} else {
				f.set(bean, cursor.getString(i));
			}
		}
		return bean;
	}

	private SQLiteDatabase table(Class<?> clazz) {
		openDBHelper();
		if (tables.add(clazz)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (");
			List<Field> fields = columns(clazz);
			for (int i = 0; i < fields.size(); i++) {
				Class<?> t = fields.get(i).getType();
				boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class;
				sql.append(i > 0 ? ", " : "").append(fields.get(i).getName()).append(integer ? " INTEGER" : " TEXT");
			}
			db.execSQL(sql.append(")").toString());
		}
		return db;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
