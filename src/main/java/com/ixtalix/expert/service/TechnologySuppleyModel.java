/*
 * Loads technology achievements and technology supply records, either as paged lists or as a
 * single detail, and reports them to an OnResultListener. Each call POSTs form parameters, parses
 * the reply as JSON and branches on its boolean success. On success, rows or the result object
 * become MTechnologySupply instances through JSONUtils; otherwise the server's result text goes to
 * onError. Network failures become text through HandleVolleyError, and any exception during
 * parsing becomes the fixed parse-error message.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.ixtalix.expert.common.Consts;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.model.MTechnologySupply;

import java.util.List;

import org.json.JSONObject;

public class TechnologySuppleyModel {

	/** 获取科技成果列表 */
	public void loadTechAchieveList(int page, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		// The page size comes from the shared Consts.limit, as in the other list calls.
		params.put("limit", Consts.limit);
		RequestManager.post("http://api.service.example:8181/Admin/WebPortal/TechAchieveListApi", "", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject result = new JSONObject(response);
							boolean success = result.getBoolean("success");
							if (success) {
								JSONObject obj = result.getJSONObject("result");
								// Achievement rows are mapped onto MTechnologySupply too, so both
								// list kinds share one record type.
								List<Object> list = JSONUtils.toJSONArray(obj.getJSONArray("rows"),
										MTechnologySupply.class);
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

	/** 按行业、类型获取技术供给列表 */
	public void loadTechnologyList(int page, String industryFieldName, String categoryName,
			final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("limit", Consts.limit);
		// category_name and industry_fieldname are sent beside page and limit and passed through
		// without checks.
		params.put("category_name", categoryName);
		params.put("industry_fieldname", industryFieldName);
		RequestManager.post("http://api.service.example:8181/Admin/WebPortal/TechSupplyListApi", "", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject result = new JSONObject(response);
							boolean success = result.getBoolean("success");
							if (success) {
								// Rows sit under result.rows. A missing array throws and is
								// reported as the parse-error message.
								JSONObject obj = result.getJSONObject("result");
								List<Object> list = JSONUtils.toJSONArray(obj.getJSONArray("rows"),
										MTechnologySupply.class);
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

	/** 技术供给详情 */
	public void loadTechDetail(String id, final OnResultListener listener) {
		// The detail call sends the record id as its only parameter. It expects the record itself
		// as the result object, not a rows array.
		RequestManager.post("http://api.service.example:8181/Admin/WebPortal/TechSupplyApi", "",
				new RequestParams("id", id), new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject result = new JSONObject(response);
							boolean success = result.getBoolean("success");
							if (success) {
								JSONObject obj = result.getJSONObject("result");
								Object techSupply = JSONUtils.toObject(obj, MTechnologySupply.class);
								listener.onSuccess(techSupply);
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
