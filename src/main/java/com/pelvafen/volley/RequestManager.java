/*
 * Sends every request as a POST through one lazily created Volley queue. post checks connectivity
 * first; when offline it delivers a ConnectNoOpenError through the main looper instead of
 * queueing. Otherwise it queues a tagged FormRequest. Without files, FormRequest sends params
 * URL-encoded; with files it builds a multipart body. It decodes the reply as text for the
 * listener.
 */
package com.pelvafen.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.pelvafen.App;
import com.pelvafen.utils.NetworkHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * 所有网络请求：表单POST，共用一个RequestQueue，结果在主线程回调
 * 参数以UTF-8表单编码；有文件时改用multipart/form-data，文件字段名为put时的key
 */
public class RequestManager {
	private static RequestQueue mQueue;

	/**
	 * synchronized, so concurrent first calls create only one queue.
	 */
	private static synchronized RequestQueue getQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(App.getContext());
		}
		return mQueue;
	}

	public static void post(String url, Object tag, RequestListener listener) {
		// Same as the full form with no parameters.
		post(url, tag, new RequestParams(), listener);
	}

	public static void post(String url, Object tag, RequestParams params, final RequestListener listener) {
		// 没有网络连接时不发请求，直接回调ConnectNoOpenError
		if (NetworkHandle.getNetWorkStates(App.getContext()) == -1) {
			// Posting instead of calling directly keeps the callback on the main thread and after
			// post returns, as for queued requests. Nothing is queued, so cancelAll with this tag
			// can't stop it.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.requestError(new ConnectNoOpenError("网络未连接,请检查网络"));
				}
			});
			return;
		}
		FormRequest request = new FormRequest(url, params, listener);
		request.setTag(tag);
		getQueue().add(request);
	}

	public static void cancelAll(Object tag) {
		getQueue().cancelAll(tag);
	}

	private static class FormRequest extends Request<String> {
		/**
		 * One boundary for the whole process, fixed when the class loads. It must not occur inside
		 * any field value or file content.
		 */
		private static final String BOUNDARY = "----pelvafen" + System.currentTimeMillis();
		private RequestParams mParams;
		private RequestListener mListener;

		FormRequest(String url, RequestParams params, final RequestListener listener) {
			super(Method.POST, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.requestError(error);
				}
			});
			mParams = params;
			mListener = listener;
		}

		@Override
		protected Map<String, String> getParams() {
			// Volley's default getBody uses this only in the URL-encoded case; the multipart body
			// reads the same map directly.
			return mParams.getParams();
		}

		@Override
		public String getBodyContentType() {
			// A file key counts here even if its list is empty. The boundary declared here must
			// match the one getBody writes.
			if (mParams.getFiles().isEmpty())
				return super.getBodyContentType();
			return "multipart/form-data; boundary=" + BOUNDARY;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			if (mParams.getFiles().isEmpty())
				return super.getBody();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Text fields come first, in insertion order, encoded as UTF-8.
				for (Map.Entry<String, String> entry : mParams.getParams().entrySet()) {
					write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
				}
				for (Map.Entry<String, List<?>> entry : mParams.getFiles().entrySet()) {
					// Each non-null path becomes its own part under the same field name. toString
					// lets the list hold File objects or strings.
					for (Object path : entry.getValue()) {
						if (path == null)
							continue;
						File file = new File(path.toString());
						write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
								+ entry.getKey() + "\"; filename=\"" + file.getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
						// Each file is copied fully into memory, so the body is as large as all
						// files plus their part headers.
						InputStream in = new FileInputStream(file);
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						in.close();
						write(out, "\r\n");
					}
				}
				// The boundary followed by a double dash closes the multipart body.
				write(out, "--" + BOUNDARY + "--\r\n");
				return out.toByteArray();
			} catch (IOException e) {
				// Volley's getBody may only throw AuthFailureError, so file read failures surface
				// as that error type.
				throw new AuthFailureError("读取上传文件失败", e);
			}
		}

		private static void write(ByteArrayOutputStream out, String text) throws IOException {
			out.write(text.getBytes("UTF-8"));
		}

		/** 服务器没有声明编码时按UTF-8解析 */
		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String parsed;
			try {
				// Uses the charset from the Content-Type header, or UTF-8 when none is declared.
				// An unsupported charset name falls back to the platform default.
				parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				parsed = new String(response.data);
			}
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			// Volley runs this on the main thread and skips it for cancelled requests.
			mListener.requestSuccess(response);
		}
	}
}
