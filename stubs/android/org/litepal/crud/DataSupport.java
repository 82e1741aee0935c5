/*
 * Stand-in for LitePal's DataSupport (the library is not served here): a model
 * class is a table of the app's SQLite database, its String fields the columns.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSupport {

	/**
	 * This stub always inserts a new row and stores each field as its toString text. LitePal's
	 * save updates a model that was already saved and keeps its columns typed.
	 */
	public boolean save() {
		ContentValues values = new ContentValues();
		try {
			for (Field f : fields(getClass())) {
				Object value = f.get(this);
				values.put(f.getName(), value == null ? null : value.toString());
			}
		} catch (IllegalAccessException e) {
			return false;
		}
		SQLiteDatabase db = open(getClass());
		try {
			return db.insert(getClass().getSimpleName(), null, values) != -1;
		} finally {
			db.close();
		}
	}

	public static <T> T findFirst(Class<T> modelClass) {
		SQLiteDatabase db = open(modelClass);
		Cursor cursor = db.query(modelClass.getSimpleName(), null, null, null, null, null, "id", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			T model = modelClass.getDeclaredConstructor().newInstance();
			for (Field f : fields(modelClass)) {
				f.set(model, cursor.getString(cursor.getColumnIndexOrThrow(f.getName())));
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
			db.close();
		}
	}

	private static SQLiteDatabase open(Class<?> modelClass) {
		SQLiteDatabase db = LitePalApplication.getContext().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
		StringBuilder sql = new StringBuilder("create table if not exists " + modelClass.getSimpleName() + " (id integer primary key autoincrement");
		for (Field f : fields(modelClass)) {
			sql.append(", ").append(f.getName());
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}

	private static List<Field> fields(Class<?> modelClass) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : modelClass.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
