/*
 * Thin wrapper over one private SharedPreferences file. getInstance builds a new wrapper each
 * time, but the platform hands back the same preferences object for the same name. App.onCreate
 * must have run first.
 */
package com.pelvafen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvafen.App;

/**
 * SharedPreferences读写，name为文件名
 */
public class PreferenceUtils {
	private SharedPreferences mPreferences;

	private PreferenceUtils(String name) {
		mPreferences = App.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static PreferenceUtils getInstance(String name) {
		return new PreferenceUtils(name);
	}

	public void setPrefString(String key, String value) {
		// commit writes synchronously and blocks the caller until the file is saved.
		mPreferences.edit().putString(key, value).commit();
	}

	public String getPrefString(String key, String defaultValue) {
		return mPreferences.getString(key, defaultValue);
	}

	public void setPrefBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void clearPreference() {
		mPreferences.edit().clear().commit();
	}
}
