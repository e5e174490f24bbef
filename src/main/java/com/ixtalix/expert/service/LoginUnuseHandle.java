/*
 * Detects an expired session in a server reply and sends the user back to the login screen.
 * Service callbacks call isLoginUser. When "isLogin" is false, it reports "unLogin" to the
 * listener, clears stored user info, shows a toast and stops PushService. handleUnLogin lets an
 * activity recognise that message and start Login as a fresh task.
 */
package com.ixtalix.expert.service;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.pelvafen.App;
import com.ixtalix.expert.activity.personal.Login;
import com.ixtalix.expert.common.PushService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUnuseHandle {

	/**
	 * session 是否过期工具类
	 * @param jObject
	 * @param listener
	 * @return
	 */
	public static boolean isLoginUser(JSONObject jObject,
			OnResultListener listener) {
		try {
			// A missing or null isLogin counts as logged in, so replies without the flag pass.
			if (!jObject.isNull("isLogin")) {
				boolean isLogin = jObject.getBoolean("isLogin");
				if (!isLogin) {
					listener.onError("unLogin");
					UserService.clearUserInfo();
					Toast.makeText(App.getContext(), "登录失效请重新登录",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(App.getContext(),
							PushService.class);
					App.getContext().stopService(intent);
					return false;
				}
			}
		} catch (JSONException e) {
			// A non-boolean isLogin returns false without calling the listener, so the callers
			// shown here report nothing for that reply.
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public static boolean handleUnLogin(Activity activity,String msg){
		if("unLogin".equals(msg)){
			Intent intent = new Intent(activity,
					Login.class);
			// NEW_TASK combined with CLEAR_TASK drops the existing back stack, so Back cannot
			// return to screens from the expired session.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			activity.finish();
			return true;
		}
		return false;
	}

}
