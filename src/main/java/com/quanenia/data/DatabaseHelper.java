/*
 * Creates and migrates the app's SQLite database "Joey.db" at schema version 7. It holds chat
 * messages, users, a download log, a ticket cache and a url expiry cache. SQLiteOpenHelper calls
 * onCreate for a new file and onUpgrade when the stored version is below 7. The same CREATE
 * strings serve both paths, so the current schema lives only in those fields.
 */
package com.quanenia.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(final Context context) {
		// Raising 7 makes every existing install run onUpgrade with its stored version as
		// oldVersion.
		super(context, "Joey.db", null, 7);
	}

	/** 消息内容 */
	private final String messageTableSql = "CREATE TABLE IF NOT EXISTS message("
			+ "_id integer primary key autoincrement, "
			+ "view_type INTEGER, message TEXT, copy_msg TEXT, sub_msg TEXT, user_id VARCHAR, msg_type INTEGER)";
	
	/** 用户ID和最后登录时间 */
	private final String userTableSql = "CREATE TABLE IF NOT EXISTS user(_id integer primary key autoincrement, "
			+ "user_id VARCHAR, last_login_time VARCHAR)";
	
	/** 文件下载日志表 */
	private final String downloadTableSql = "CREATE TABLE IF NOT EXISTS filedownlog(_id integer primary key autoincrement, " +
			"downloadname varchar(30), downloadsinger varchar(30), format varchar(30), " +
			"downloadsize INTEGER, totalsize INTEGER, downloadtrack varchar(100),versionname varchar(20))";
	
	/** 票务缓存表*/
	private final String ticketTableSql = "CREATE TABLE IF NOT EXISTS tickets"+
			"(_id integer primary key autoincrement, " +
			"title VARCHAR UNIQUE, " +
			"totalpage INTEGER, " +
			"nowpage INTEGER, " +
			"sort_selection VARCHAR, " +
			"category VARCHAR, " +
			"tickets TEXT, " +
			"cachetime VARCHAR)";
	
	/** 缓存表(过期)*/
	private final String cacheTableSql = "CREATE TABLE IF NOT EXISTS cache("
		+"_id INTEGER PRIMARY KEY, "
		+ "overdue INTEGER," +
				"urlpath TEXT )";

	/**
	 * 创建系统数据库
	 */
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// No table references another, so the order of these statements does not matter.
		db.execSQL(downloadTableSql);
		db.execSQL(ticketTableSql);
		db.execSQL(cacheTableSql);
		db.execSQL(messageTableSql);
		db.execSQL(userTableSql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Any version below 5 drops all five tables and recreates them, losing every stored row.
		// The return skips the later steps because onCreate already builds the version-7 tables.
		if (oldVersion < 5) {
			db.execSQL("DROP TABLE IF EXISTS message");
			db.execSQL("DROP TABLE IF EXISTS user");
			db.execSQL("DROP TABLE IF EXISTS filedownlog");
			db.execSQL("DROP TABLE IF EXISTS tickets");
			db.execSQL("DROP TABLE IF EXISTS cache");
			onCreate(db);
			return;
		}

		// Each step runs for every older version it applies to, so an upgrade from 5 adds msg_type
		// and rebuilds tickets. A schema change must also update the matching CREATE string.
		if (oldVersion == 5) {
			db.execSQL("ALTER TABLE message ADD msg_type INTEGER");
		}
		
		// Versions 5 and 6 both drop and recreate tickets from the current definition, discarding
		// all cached ticket rows.
		if(oldVersion <= 6){
			db.execSQL("DROP TABLE IF EXISTS tickets");
			db.execSQL(ticketTableSql);
		}
	}
}
