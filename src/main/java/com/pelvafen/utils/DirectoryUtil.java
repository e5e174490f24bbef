/*
 * Returns app storage paths that end in a separator and creates each directory if it is missing;
 * the picture and cache folders sit under the root from getRootDirectory.
 */
package com.pelvafen.utils;

import android.os.Build;
import android.os.Environment;

import com.pelvafen.App;

import java.io.File;

public class DirectoryUtil {
	
	public static String getRootDirectory() {
		String filePath;
		// 判断是否有外部储存设备sdcard
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// From Android 10 the app-specific external files directory is used; older versions
			// build an Android/data/<package> path under external storage.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {

				 filePath = App.getContext().getExternalFilesDir(null).getPath() + File.separator;
			} else {

				filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data" +  File.separator + App.getContext().getPackageName() + File.separator;
			}
		} else {
			// Without mounted external storage, internal files storage is used.
			filePath = App.getContext().getFilesDir().getPath() + File.separator;
		}
		File file = new File(filePath);
		if (!file.isDirectory())
			file.mkdirs();
		return filePath;
	}

	public static String getPicDirectory() {
		String filePath = getRootDirectory() + "picture" + File.separator;
		File file = new File(filePath);
		if (!file.isDirectory())
			file.mkdir();

		return filePath;
	}

	public static String getCacheDirectory() {
		String filePath = getRootDirectory() + "cache" + File.separator;
		File file = new File(filePath);
		if (!file.isDirectory())
			file.mkdirs();
		return filePath;
	}
}
