/*
 * Loads paged listings from the commerce list endpoint and reports them to an OnResultListener.
 * Both methods send page and the shared Consts.limit as the page size. Each response is parsed as
 * JSON, and its boolean success decides between onSuccess and onError with the server's result
 * text. Network errors become text through HandleVolleyError.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.ixtalix.expert.common.Consts;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.model.MOfferSupply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfferSupplyModel {

	/** 获取招标信息列表 */
	public void findSupplies(int page, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		// Page goes in as an int here, while NewsModel sends it as text.
		params.put("page", page);
		params.put("limit", Consts.limit);
		RequestManager.post("http://api.service.example:8181/Admin/Commerce/commerceListApi", "", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject result = new JSONObject(response);
							boolean success = result.getBoolean("success");
							if (success) {
								JSONObject obj = result.getJSONObject("result");
								// Each element of result.rows becomes an MOfferSupply. A missing
								// rows array, or any other parse failure, is reported as the fixed
								// parse-error message.
								List<Object> list = JSONUtils.toJSONArray(obj.getJSONArray("rows"),
										MOfferSupply.class);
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
	/** 获取采购信息列表 */
	public void findSells(int page, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("limit", Consts.limit);
		RequestManager.post("http://api.service.example:8181/Admin/Commerce/commerceListApi", "", params,
				new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject result = new JSONObject(response);
					boolean success = result.getBoolean("success");
					if (success) {
						listener.onSuccess(new ArrayList<Object>());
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
