/*
 * Keeps a history of search keywords in a local SQLite table, each tagged with an id and a type.
 * insert adds a keyword only when no stored row already has the same name. queryAllByType returns
 * the rows of one type as maps keyed by column name, and clear removes every row of one type.
 */
package com.ixtalix.expert.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pelvafen.BaseDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordSearchKeywordHelper {
	private BaseDBHelper helper;
	private String TABEL = "record";
	private String create_field = "create table if not exists " + TABEL
			+ "(_id integer primary key autoincrement, id text, name text, type text)";

	public RecordSearchKeywordHelper(Context context) {
		helper = BaseDBHelper.getInstance(context);
		helper.open(create_field);
	}

	public void insert(String id, String name, String type) {
		Cursor cursor = null;
		try {
			boolean isContain = false;
			cursor = helper.query(TABEL);
			// The whole table is scanned without filtering on type, so a name already saved under
			// any type blocks the insert. A stored null name makes equals throw; the catch below
			// prints the trace and no row is added.
			while (cursor.moveToNext()) {

				String dname = cursor.getString(cursor.getColumnIndex("name"));
				if (dname.equals(name)) {
					isContain = true;
				}
			}

			if (!isContain) {
				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("name", name);
				values.put("type", type);
				helper.insert(values, TABEL);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public List<Map<String, String>> queryAllByType(String type) {
		Cursor cursor = null;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			String sql = "select * from " + TABEL + " where type= ?";
			cursor = helper.excuteSql(sql, new String[] { type });
			
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("type", cursor.getString(cursor.getColumnIndex("type")));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	public void clear(String type) {
		helper.deleteByKey("type=?", type, TABEL);
	}
}
