/*
 * Loads industry data for browsing: a paged industry list filtered by industry and enterprise
 * name, the enterprises for an industry, one industry's details, and the industry categories. Each
 * call posts to its own endpoint and, when "success" is true, maps the reply with JSONUtils into
 * MIndustryInfo or MSimple objects for the listener. A false flag forwards the server's result
 * text, and any exception while reading forwards the fixed error string. The string "全部" is the
 * no-filter value: a filter equal to it is either left out or sent as null.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.ixtalix.expert.common.Consts;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.model.MIndustryInfo;
import com.ixtalix.expert.model.MSimple;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryModel {

	/**
	 * 载入产业列表
	 * 
	 * @param listener
	 */
	public void loadIndustrys(int page, String industry, String enterprise, final OnResultListener listener) {

		// Page and page size are put as ints here rather than as strings. Page size comes from the
		// shared Consts.limit.
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("limit", Consts.limit);
		// A filter equal to "全部" is left out entirely, so passing it for both filters asks for
		// every industry on that page. A null filter does not equal it and is put as is.
		if (!"全部".equals(industry))
			params.put("industry_name", industry);
		if (!"全部".equals(enterprise))
			params.put("enterprise_name", enterprise);

		String url = "http://api.backend.example:8181/Admin/WebPortal/IndustryListApi";
		RequestManager.post(url,"", params,new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							boolean success = jObject.getBoolean("success");
							if (success) {
								JSONObject result = jObject
										.getJSONObject("result");
								// 解析数据
								JSONArray rows = result.getJSONArray("rows");
								// The list is typed List<Object>, so callers cast each entry to
								// MIndustryInfo.
								List<Object> list = JSONUtils.toJSONArray(rows,MIndustryInfo.class);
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

	/**
	 * 按产业获取企业
	 * 
	 * @param name
	 *            产业
	 */
	public void findEnterpriceNameByIndustry(String name,
			final OnResultListener listener) {

		// The "industry_name" key is always passed; only its value becomes null when the name
		// equals "全部".
		RequestParams params = new RequestParams("industry_name", "全部".equals(name) ? null : name);

		String url = "http://api.backend.example:8181/Admin/WebPortal/enterpriseApi";
		RequestManager.post(url, "",params, new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							boolean success = jObject.getBoolean("success");
							if (success) {
								JSONObject result = jObject
										.getJSONObject("result");
								// 解析数据
								JSONArray rows = result.getJSONArray("rows");
								List<Object> list = JSONUtils.toJSONArray(rows,MSimple.class);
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

	/**
	 * 载入产业的详细信息
	 * 
	 * @param id
	 *            产业id
	 */
	public void loadIndustryDetail(String id, final OnResultListener listener) {

		RequestParams params = new RequestParams("id", id);

		String url = "http://api.backend.example:8181/Admin/WebPortal/IndustryApi";
		RequestManager.post(url,"", params,new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							boolean success = jObject.getBoolean("success");
							if (success) {
								JSONObject result = jObject
										.getJSONObject("result");
								// 解析数据
								Object object = JSONUtils.toObject(result,MIndustryInfo.class);
								listener.onSuccess(object);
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

	/**
	 * get industry category
	 */
	public void dustryCategory(final OnResultListener listener) {
		String url = "http://api.backend.example:8181/Admin/UserInfo/industryCategoryApi";
		// No parameters are posted, and rows become MSimple entries, matching
		// ExpertModel.dustryCategory.
		RequestManager.post(url, "",new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							boolean success = jObject.getBoolean("success");
							if (success) {
								JSONObject result = jObject
										.getJSONObject("result");
								JSONArray rows = result.getJSONArray("rows");
								List<Object> list = JSONUtils.toJSONArray(rows,MSimple.class);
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
