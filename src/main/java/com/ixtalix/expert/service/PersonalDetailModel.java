/*
 * Requests the areas below a given id and reports them as MSimple rows to an OnResultListener.
 * Replies use the same success/result shape as the other models, and parse failures become the
 * fixed parse-error message.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.model.MSimple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalDetailModel {
	public void getCityCounty(final String id, final int type, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", type);
		
		RequestManager.post("http://api.service.example:8181/Admin/ExpertApi/getNextAreaApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject result = new JSONObject(response);
					boolean success = result.getBoolean("success");
					if (success) {
						JSONObject obj = result.getJSONObject("result");
						List<Object> list = JSONUtils.toJSONArray(obj.getJSONArray("rows"), MSimple.class);
						
						// The reply pairs the requested type with the list. That way one listener
						// shared by calls with different type values can tell which request each
						// list answers. Type is final so the callback can read it.
						Map<String, Object> map = new HashMap<>();
						map.put("type", type);
						map.put("list", list);
						listener.onSuccess(map);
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
}
