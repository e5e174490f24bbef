/*
 * Looks up loan information for a region. The two codes go out as "city" and "county", and on
 * success the reply's "rows" are mapped by JSONUtils into MLoanInfo objects handed to the listener
 * as a List<Object>. A false "success" passes the server's result text to onError. Any exception
 * while reading the reply ends in the fixed error string.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.model.MLoanInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonService {

	/**
	 * get loan info
	 * 
	 * @param pNo
	 *            city
	 * @param cNo
	 *            county
	 * @param listener
	 *            listener
	 */
	public void getLoanInfo(String pNo, String cNo,final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("city", pNo);
		params.put("county", cNo);

		String url = "http://api.backend.example:8181/Admin/ExpertApi/loan";
		// No session check is made on this reply.
		RequestManager.post(url, "", params,new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					boolean success = jObject.getBoolean("success");
					if (success) {
						JSONObject result = jObject.getJSONObject("result");
						JSONArray rows = result.getJSONArray("rows");
						List<Object> list = JSONUtils.toJSONArray(rows, MLoanInfo.class);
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
