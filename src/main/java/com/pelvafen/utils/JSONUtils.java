/*
 * Fills a new instance of a class from JSON by reflection. toJSONArray applies toObject to each
 * element and collects the results into a list.
 */
package com.pelvafen.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON转对象：按同名的key给public字段赋值
 * 支持int、Integer、long、double、float、boolean、String（数字也可转成String），
 * 其它类型的字段、缺少或为null的key不处理
 */
public class JSONUtils {

	public static Object toObject(JSONObject json, Class<?> cls) throws Exception {
		// cls needs an accessible no-argument constructor, or newInstance throws and the exception
		// propagates.
		Object obj = cls.newInstance();
		// getFields returns public fields only, inherited ones included.
		for (Field field : cls.getFields()) {
			String name = field.getName();
			if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
					|| !json.has(name) || json.isNull(name)) {
				continue;
			}
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class) {
				// org.json converts where it can: a numeric string fills an int, and a fractional
				// number is truncated. A value that can't be converted throws JSONException, which
				// aborts the whole object.
				field.set(obj, json.getInt(name));
			} else if (type == long.class || type == Long.class) {
				field.set(obj, json.getLong(name));
			} else if (type == double.class || type == Double.class) {
				field.set(obj, json.getDouble(name));
			} else if (type == float.class || type == Float.class) {
				// org.json has no float getter, so the double is narrowed.
				field.set(obj, (float) json.getDouble(name));
			} else if (type == boolean.class || type == Boolean.class) {
				field.set(obj, json.getBoolean(name));
			} else if (type == String.class) {
				// Booleans also come through as text here.
				field.set(obj, json.getString(name));
			}
		}
		return obj;
	}

	public static List<Object> toJSONArray(JSONArray array, Class<?> cls) throws Exception {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			// Every element must be an object. One failure aborts the whole list.
			list.add(toObject(array.getJSONObject(i), cls));
		}
		return list;
	}
}
