/*
 * Requests the industry category list with no parameters and hands the listener the reply's
 * "rows", mapped into MSimple objects. It sends the same request, and parses it the same way, as
 * IndustryModel.dustryCategory.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.ixtalix.expert.model.MSimple;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertModel {

	/**
	 * get industry category
	 */
	public void dustryCategory(final OnResultListener listener) {
		String url = "http://api.backend.example:8181/Admin/UserInfo/industryCategoryApi";
		// This overload takes no RequestParams, so only the URL is posted. A false "success"
		// forwards the server's result text, and any exception forwards the fixed error string.
		RequestManager.post(url, "", new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					boolean success = jObject.getBoolean("success");
					if (success) {
						JSONObject result = jObject.getJSONObject("result");
						JSONArray rows = result.getJSONArray("rows");
						List<Object> list = JSONUtils.toJSONArray(rows, MSimple.class);
						listener.onSuccess(list);
					} else {
						listener.onError(jObject.getString("result"));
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

}
