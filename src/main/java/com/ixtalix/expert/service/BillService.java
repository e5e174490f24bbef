/*
 * Fetches an expert's earnings from two endpoints and hands the caller plain maps of values.
 * getTotal returns the overall amount and the amount not yet received, after a session check.
 * getAccountInfoByDoctor returns the bill rows for a year together with its totals. Amounts are
 * kept as strings, and null or empty values become "0" where the code supplies a default.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.model.MBill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillService {

	/**
	 * get total bill
	 */
	public void getTotal(final OnResultListener listener) {
		// The account endpoint is called with the user id and token stored in Consts.
		RequestParams params = new RequestParams();
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);

		String url = "http://api.backend.example:8181//healthy/web/user/user_getAccountByDoctor.action";
		RequestManager.post(url, "BillTotal", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					boolean success = jObject.getBoolean("success");
					if (success) {
						JSONObject result = jObject.getJSONObject("result");
						// Here the session check reads "isLogin" on the top-level reply, not
						// inside result. When it returns false, the listener has already been told
						// "unLogin".
						boolean b = LoginUnuseHandle
								.isLoginUser(jObject, listener);
						if (b) {
							Map<String, Object> map = new HashMap<>();
							// isNull is true both for a missing key and for JSON null, so either
							// case yields "0".
							if (!result.isNull("totalIncome"))
								map.put("totalIncome",
										result.getString("totalIncome"));
							else
								map.put("totalIncome", "0");

							if (!result.isNull("unReceived"))
								map.put("unReceived",
										result.getString("unReceived"));
							else
								map.put("unReceived", "0");

							listener.onSuccess(map);
						}
					} else {
						listener.onError(jObject.getString("result"));
					}
				} catch (JSONException e) {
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
	 * get bill list
	 *
	 * @param date     date
	 * @param listener listener
	 */
	public void getAccountInfoByDoctor(String date,
			final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("user_id", Consts.userId);
		// The date argument is sent as the year, and type is fixed at 1.
		params.put("year", String.valueOf(date));
		params.put("type", String.valueOf(1));
		String url = "http://api.backend.example:8181//Admin/ExpertApi/NewGradeApi";
		RequestManager.post(url, "BillList", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					boolean success = jObject.getBoolean("success");
					if (success) {
						JSONObject result = jObject.getJSONObject("result");
						JSONArray rows = result.getJSONArray("rows");
						List<MBill> list = new ArrayList<>();
						for (int i = 0; i < rows.length(); i++) {
							JSONObject o = rows.getJSONObject(i);
							// Each row is built inside its own try. A row that fails calls onError
							// and is left out, then the loop goes on, so one reply can produce
							// onError followed by onSuccess.
							try {
								MBill mb = new MBill(o);
								list.add(mb);
							} catch (Exception e) {
								e.printStackTrace();
								listener.onError("解析出错");
							}
						}
						Map<String, Object> data = new HashMap<>();

						// sum and already_sum are added only when present and non-null. An empty
						// string becomes "0", so "sum":"" yields "0", while a reply without sum
						// leaves the key out.
						if (!result.isNull("sum")) {
							String sum = result.getString("sum");
							if (sum == null || "".equals(sum)) {
								sum = "0";
							}
							data.put("sum", sum);
						}
						if (!result.isNull("already_sum")) {
							String aleSum = result.getString("already_sum");
							if (aleSum == null || "".equals(aleSum)) {
								aleSum = "0";
							}
							data.put("already_sum", aleSum);
						}

						data.put("list", list);
						listener.onSuccess(data);
					} else {
						listener.onError(jObject.getString("result"));
					}
				} catch (JSONException e) {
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
