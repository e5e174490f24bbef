/*
 * Wraps one SQLite file, opened at version 1, behind a single shared helper: getInstance builds
 * the helper on its first call and returns that same object afterward. open runs a caller-supplied
 * statement on the writable database and keeps the handle in the db field. If that throws
 * SQLiteException, open falls back to a readable handle. Most of the other helpers work through
 * that stored db field, so open or getDb has to run before them. onCreate and onUpgrade are empty,
 * so the tables come only from statements passed to open or excuteSql.
 */
package com.pelvafen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.List;

/**
 * 数据库帮助类
 * App启动时调用open方法创建数据表。
 */
public class BaseDBHelper extends SQLiteOpenHelper {
	/** 数据库名字 */
	public static final String DB_NAME = "sqlite.db";

	/**数据库版本号 */
	private static final int DB_VERSION = 1;
	
	private static BaseDBHelper dbHelper = null;
	
	/** 构造函数 */
	private BaseDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	* 单利模式
	*/
	public static BaseDBHelper getInstance(Context context){
		// The context passed on the first call is the one kept; later calls ignore their context
		// argument.
		if(dbHelper == null){
			dbHelper = new BaseDBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Handle set by open or getDb, and null until one of them runs.
	 */
	protected SQLiteDatabase db;

	/**
	 * 初始化数据库，执行传入的sql语句；失败时以只读方式打开
	 */
	public void open(String sql) throws SQLiteException {
		try {
			db = getWritableDatabase();
			db.execSQL(sql);
		} catch (SQLiteException ex) {
			// Any SQLiteException, from opening or from the statement itself, ends here: db is
			// then taken from getReadableDatabase and the error is not passed on.
			db = getReadableDatabase();
		}
	}
	/**
	 * 关闭数据库
	 */
	public void close() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll(String tableName) {
		db.delete(tableName, null, null);
	}

	/**
	 * 删除多个id
	 */
	public boolean deleteByKeys(String columnName, List<String> array,String tableName) {
		for (int i = 0; i < array.size(); i++) {
			// Each key must parse as an int, or Integer.parseInt throws NumberFormatException
			// partway, after the earlier keys are already deleted; the result is true however many
			// rows matched.
			int ikey = Integer.parseInt(array.get(i));
			db.delete(tableName, columnName + "=" + ikey, null);
		}
		return true;
	}
	/**
	 * 删除id
	 * 如果是字符串使用此方法
	 */
	public boolean deleteByKey(String columnName, String id,String tableName) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(tableName, columnName , new String[]{id});
		return true;
	}
	/**
	 * 删除id
	 */
	public void deleteById(String tableName, int id) {
		db.delete(tableName, BaseColumns._ID + "=?",
				new String[] { String.valueOf(id) });
	}
	/**
	 * 插入
	 */
	public boolean insert(ContentValues values,String tableName) {
		// SQLiteDatabase.insert returns the new row id, or -1 on error, so the result is true only
		// for a positive id.
		long ret = db.insert(tableName, null, values);
		return ret > 0;
	}
	
	/**
	 * db是存放数据库操作的实例
	 */
	public SQLiteDatabase getDb(){
		// Opens a writable handle on first use, so a caller can get the database without calling
		// open.
		if(db == null){
			db = getWritableDatabase();
		}
		return db;
	}
	
	/**
	 * 
	 * 查询整张表的数据
	 * 返回的是Cursor数据表。
	 */
	public Cursor query(String tableName){
		return db.query(tableName, null, null, null, null, null, null);
	}
	/**
	 * 
	 * 执行查询sql语句
	 * 返回的是Cursor数据表。
	 */
	public Cursor excuteSql(String sql,String[] selectionArgs){
		return db.rawQuery(sql, selectionArgs);
	}
	/**
	 * 
	 * 执行sql语句，没有返回值。
	 */
	public void excuteSql(String sql){
		db.execSQL(sql);
	}
	/**
	 * 更新
	 */
	public void update(String tableName,ContentValues contentValues,String whereClause, String[] whereArgs){
		db.update(tableName, contentValues, whereClause, whereArgs);
	}
	
	/**
	 * 更新
	 */
	public void update(String sql,String[] bindArgs){
		db.execSQL(sql, bindArgs);
	}
	/**
	 * 清空表数据
	 */
	public void clear(String tableName){
		db.delete(tableName, null, null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
}
