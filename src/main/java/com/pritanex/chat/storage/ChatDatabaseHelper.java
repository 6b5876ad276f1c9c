/*
 * Opens the chat SQLite database under the given name and version. Both callbacks are empty, so a
 * version change neither drops nor alters existing tables or rows.
 */
package com.pritanex.chat.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库。表按用户和会话由ChatStorage在使用时创建，这里不建表。
 */
public class ChatDatabaseHelper extends SQLiteOpenHelper {

	public ChatDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
