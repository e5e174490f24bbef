/*
 * Sends settings requests and reports their outcomes. setMessageFlag and checkUpdate answer
 * through the listener stored by setResultListener, so that setter must be called before them.
 * getMessageFlag takes its own listener as an argument. Each reply is parsed as JSON, and a
 * boolean success decides between onSuccess and onError with the server's result text. Network
 * errors become text through HandleVolleyError.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.model.MUpdates;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupService {
	/**
	 * This field is shared by setMessageFlag and checkUpdate. Their callbacks read it when the
	 * reply arrives, so replacing it redirects replies to requests still in flight.
	 */
	private OnResultListener listener;
	public void setResultListener(OnResultListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置消息标记
	 * @param userId 用户id
	 * @param flag 标记值
	 * @param type 标记类型
	 */
	public void setMessageFlag(String userId, int flag, int type) {
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		// All values are sent as strings with the token from Consts. The tag "Setup" is passed to
		// RequestManager, where the other calls in these models pass an empty string.
		param.put("flag", String.valueOf(flag));
		param.put("token", Consts.token);
		param.put("type", String.valueOf(type));
		RequestManager.post("http://api.service.example:8181//healthy/user/user_setMessageFlag.action", "Setup", param, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject resp = new JSONObject(response);
					boolean success = resp.getBoolean("success");
					if (success) {
						// onSuccess(null) fires only when LoginUnuseHandle.isLoginUser returns
						// true for the result object; the listener is handed to that check too.
						boolean b = LoginUnuseHandle.isLoginUser(resp.getJSONObject("result"), listener);
						if (b) listener.onSuccess(null);
					} else {
						listener.onError(resp.getString("result"));
					}
				} catch (JSONException e) {
					listener.onError("解析出错");
					e.printStackTrace();
				}
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}
		});
	}
	/**
	 * 检查App的更新。
	 * @param apkVersionCode App的软件版本号
	 */
	public void checkUpdate(String apkVersionCode) {
		RequestParams params = new RequestParams();
		params.put("version_code", apkVersionCode);
		// Uses the same endpoint as NewsModel.update, but with type 4 and the version code sent as
		// text.
		params.put("type", String.valueOf(4));
		RequestManager.post("http://api.service.example:8181/Admin/ExpertApi/checkVersinApi", "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject resp = new JSONObject(response);
					boolean success = resp.getBoolean("success");
					if (success) {
						JSONObject obj = resp.getJSONObject("result");
						Object object = JSONUtils.toObject(obj, MUpdates.class);
						// When no update is available, the reply goes through onError with the
						// already-latest-version message.
						if (((MUpdates)object).isUpdate) {
							listener.onSuccess(object);
						} else {
							listener.onError("当前已是最新版本");
						}
					} else {
						listener.onError(resp.getString("result"));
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
	/**
	 * 获取消息标记
	 */
	public void getMessageFlag(final OnResultListener listener) {
		RequestParams param = new RequestParams();
		param.put("userId", Consts.userId);
		param.put("token", Consts.token);
		RequestManager.post("http://api.service.example:8181//healthy/user/user_getSetFlagInfo.action", "Setup", param, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject resp = new JSONObject(response);
					boolean success = resp.getBoolean("success");
					if (success) {
						JSONObject obj = resp.getJSONObject("result");
						Map<String, Object> map = new HashMap<String, Object>();
						// Each of the three flags is read with getInt. A missing key throws
						// JSONException, so the caller gets the parse-error message instead of a
						// partial map.
						map.put("receiveMessageFlag", obj.getInt("receiveMessageFlag"));
						map.put("followUpMessageFlag", obj.getInt("followUpMessageFlag"));
						map.put("motionMonitorFlag", obj.getInt("motionMonitorFlag"));
						listener.onSuccess(map);
					} else {
						listener.onError(resp.getString("result"));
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
