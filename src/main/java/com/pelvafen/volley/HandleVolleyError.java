/*
 * Turns a network error into a user message: timeouts and HTTP 408 give the timeout text,
 * ConnectNoOpenError passes its own message, and anything else, including no response, gives the
 * server error text.
 */
package com.pelvafen.volley;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class HandleVolleyError {

	public static String handlerError(VolleyError error) {
		String msg = "服务器错误";
		// 如果超时,断网,则给出不能连接网络的提示
		if (error instanceof TimeoutError) {
			msg = "请求超时,请检查网络";
		} else if (error instanceof ConnectNoOpenError) {
			msg = error.getMessage();
		} else {

			if (error.networkResponse != null ) {
				if(error.networkResponse.statusCode == 408){
					msg = "请求超时,请检查网络";
				}
			}
		}

		return msg;

	}

}
