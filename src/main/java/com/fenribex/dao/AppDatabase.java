package com.fenribex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

import com.fenribex.App;

/**
 * The app's one database. Each manager opens it with the CREATE TABLE IF NOT EXISTS statement of
 * its own table, which runs once per opened database.
 */
public class AppDatabase extends SQLiteOpenHelper {
	private static AppDatabase helper;
	private static final Set<String> created = new HashSet<>();
	private final Context context;

	private AppDatabase(Context context) {
		super(context, "downloader.db", null, 1);
		this.context = context;
	}

	public static synchronized SQLiteDatabase open(String createTableSql) {
		if (helper == null || helper.context != App.get()) {
			helper = new AppDatabase(App.get());
			created.clear();
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (created.add(createTableSql)) {
			db.execSQL(createTableSql);
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
