/*
 * Collects form fields and file path lists in insertion order; RequestManager reads both maps when
 * it builds the request body.
 */
package com.pelvafen.volley;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：普通字段，以及文件路径列表（有文件时以multipart上传）
 * 值为null的参数不发送
 */
public class RequestParams {
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private Map<String, List<?>> files = new LinkedHashMap<String, List<?>>();

	public RequestParams() {
	}

	public RequestParams(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		// A null value is dropped. Putting an existing key again replaces its earlier value.
		if (value != null)
			params.put(key, value);
	}

	public void put(String key, int value) {
		// Stored as decimal text, the same form the string overload sends.
		params.put(key, String.valueOf(value));
	}

	/**
	 * 文件路径列表，每个文件作为名为key的一个文件字段上传
	 */
	public void put(String key, List<?> filePaths) {
		// The list itself is stored, not copied, so changes made to it before sending show up in
		// the upload.
		if (filePaths != null)
			files.put(key, filePaths);
	}

	Map<String, String> getParams() {
		// Returns the live map, which RequestManager reads directly.
		return params;
	}

	Map<String, List<?>> getFiles() {
		return files;
	}
}
