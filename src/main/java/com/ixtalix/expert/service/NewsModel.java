/*
 * Fetches news lists, a single news item and app-version information by POSTing form parameters
 * through RequestManager, then answers asynchronously through an OnResultListener. Each callback
 * parses the body as JSON and reads the boolean "success". If it is true, the "result" object is
 * converted with JSONUtils and passed to onSuccess; otherwise the server's "result" string goes to
 * onError. Network failures reach onError as text from HandleVolleyError, and any exception while
 * parsing becomes a fixed parse-error message.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.ixtalix.expert.common.Consts;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.model.MNews;
import com.ixtalix.expert.model.MUpdates;

import java.util.List;

import org.json.JSONObject;

public class NewsModel {
	/**查询新闻列表*/
	public void findNews(int page, final OnResultListener listener) {
		// Page is sent as text here. The page size is the shared Consts.limit, the same value the
		// other list models send.
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		params.put("limit", Consts.limit);
		RequestManager.post("http://api.service.example:8181/Admin/News/newsListApi", "", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject result = new JSONObject(response);
					boolean success = result.getBoolean("success");
					if (success) {
						JSONObject obj = result.getJSONObject("result");
						// Records sit under result.rows. A reply without that array throws, and
						// the listener gets the parse-error message instead of an empty list.
						List<Object> list = JSONUtils.toJSONArray(obj.getJSONArray("rows"), MNews.class);
						listener.onSuccess(list);
					} else {
						listener.onError(result.getString("result"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("解析出错");
				}
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}
		});
	}

	/**获取新闻详情*/
	public void loadNewsDetail(String id, final OnResultListener listener) {
		RequestManager.post("http://api.service.example:8181/Admin/News/newsDetailApi", "",
				new RequestParams("id", id), new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject result = new JSONObject(response);
							boolean success = result.getBoolean("success");
							if (success) {
								JSONObject obj = result.getJSONObject("result");
								// In the detail reply the result object is the news record itself,
								// not a rows array as in the list call.
								Object news = JSONUtils.toObject(obj, MNews.class);
								listener.onSuccess(news);
							} else {
								listener.onError(result.getString("result"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							listener.onError("解析出错");
						}
					}

					@Override
					public void requestError(VolleyError error) {
						listener.onError(HandleVolleyError.handlerError(error));
					}
				});
	}
	
	/**
	 * Asks the version-check endpoint whether a build newer than versionCode exists, with type
	 * fixed at 2.
	 */
	public void update(int versionCode, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("version_code", versionCode);
		params.put("type", 2);
		RequestManager.post("http://api.service.example:8181/Admin/ExpertApi/checkVersinApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject result = new JSONObject(response);
					boolean success = result.getBoolean("success");
					if (success) {
						JSONObject obj = result.getJSONObject("result");
						Object object = JSONUtils.toObject(obj, MUpdates.class);
						// A successful reply whose isUpdate is false is still sent to onError with
						// the already-latest-version message, so onSuccess fires only when an
						// update is offered.
						if (((MUpdates)object).isUpdate) {
							listener.onSuccess(object);
						} else {
							listener.onError("当前已是最新版本");
						}
					} else {
						listener.onError(result.getString("result"));
					}
				} catch(Exception ex) {
					ex.printStackTrace();
					listener.onError("解析出错");
				}
			}
			
			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}
		});
	}
}
