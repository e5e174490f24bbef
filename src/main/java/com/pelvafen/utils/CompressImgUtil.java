/*
 * Shrinks an image file by a power-of-two sample factor and writes the result as a new JPEG in the
 * picture directory.
 */
package com.pelvafen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class CompressImgUtil {
	/** 压缩后长边不超过的像素 */
	private static final int MAX_SIZE = 1280;

	/**
	 * 把path的图片缩小（长边不超过1280）后以JPEG（质量80）保存到图片目录下的name文件
	 *
	 * @return 新文件的路径，读写失败返回null
	 */
	public static String saveMyBitmap(String path, String name) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: for 4000x3000, 4000/1 and 4000/2 exceed 1280 but 4000/4 = 1000 does not, so the
		// sample is 4 and the decode is about 1000x750. For an unreadable file, both sizes are -1
		// and the sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A file that can't be decoded returns null before anything is written.
		if (bitmap == null) {
			return null;
		}
		String newPath = DirectoryUtil.getPicDirectory() + name;
		try {
			FileOutputStream out = new FileOutputStream(newPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		bitmap.recycle();
		return newPath;
	}
}
