/*
 * Stores messages in a local SQLite table and reads them back for a message list. The constructor
 * passes the create-table statement to the shared database helper, so the table exists before any
 * other method runs. New rows always start unread (is_read 0), updateRead sets one row to 1, and
 * isHasNews reports whether any row is still 0. Both reads sort by _id descending, so the most
 * recently inserted message comes first.
 */
package com.ixtalix.expert.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelvafen.BaseDBHelper;
import com.ixtalix.expert.model.MMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageHelper {
	private BaseDBHelper helper;
	private String TABEL = "message";
	/**
	 * The if not exists clause lets every new instance run this statement again without failing
	 * once the table already exists.
	 */
	private String create_sql = "create table if not exists " + TABEL + "(_id integer primary key autoincrement, message text, time text, title text, extend text, is_read integer)";

	public MessageHelper(Context context) {
		helper = BaseDBHelper.getInstance(context);
		helper.open(create_sql);
	}

	// insert message
	public void insert(MMessage message) {
		ContentValues values = new ContentValues();
		values.put("title", message.title);
		values.put("time", message.time );
		values.put("message", message.content);
		values.put("extend", message.extend);
		// Every new message is stored as unread, and only updateRead changes that flag.
		values.put("is_read", 0);
		helper.insert(values, TABEL);
	}
	
	//delete by id 
	public void delete(int id){
		helper.deleteById(TABEL, id);
	}
	
	//query one page (startPosition from 1) of offset messages from database
	public List<MMessage> queryAll(int startPosition, int offset){
		String sql = "select * from " + TABEL + " order by _id desc limit ? offset ?";
		// Pages are counted from 1: startPosition 3 with offset 10 skips 20 rows and returns rows
		// 21 to 30 in newest-first order, while startPosition 1 skips none.
		Cursor cursor = helper.excuteSql(sql, new String[]{String.valueOf(offset), String.valueOf((startPosition - 1) * offset)});
		List<MMessage> messageList = new ArrayList<MMessage>();
		
		while(cursor.moveToNext()){
			MMessage mMessage = new MMessage();
			mMessage.messageId = cursor.getString(cursor.getColumnIndex("_id"));
			mMessage.title = cursor.getString(cursor.getColumnIndex("title"));
			mMessage.time = cursor.getString(cursor.getColumnIndex("time"));
			mMessage.content = cursor.getString(cursor.getColumnIndex("message"));
			mMessage.isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
			messageList.add(mMessage);
		}
		cursor.close();
		return messageList;
	}
	
	//check if data has not read 
	public boolean isHasNews(){
		String sql = "select * from " + TABEL + " order by _id desc";
		Cursor cursor = helper.excuteSql(sql, null);
		boolean isHasNews = false;
		// The loop stops at the first unread row, and an empty table leaves the result false.
		while(cursor.moveToNext()){
			if(cursor.getInt(cursor.getColumnIndex("is_read")) == 0){
				isHasNews = true;
				break;
			}
		}
		cursor.close();
		return isHasNews;
	}
	
	//mark a single message as read
	public void updateRead(String messageId){
		helper.update("update " + TABEL + " set is_read=? where _id=?", new String[]{"1",messageId});
	}
	
	//clear all data in the message table
	public void clear(){
		helper.clear(TABEL);
	}
}
