/*
 * Wraps the expert-side consultation endpoints as asynchronous POST calls through RequestManager,
 * and turns each JSON reply into a callback on an OnResultListener. Most replies share one shape:
 * a boolean "success", plus a "result" that holds either data (often a "rows" array) or, on
 * failure, the message passed to onError. Request parameters draw on the static user id, token and
 * page size in Consts. getQuestionList reports to the listener stored by setResultListener, so
 * that setter must run before its reply arrives. The remaining methods either take a listener as
 * an argument or report nothing at all.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.pelvafen.utils.CompressImgUtil;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.model.MAsk;
import com.ixtalix.expert.model.MPicture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskService {

	private static String url_getAskList = "http://api.backend.example:8181//healthy/exam/exam_findAllExamRecords.action?idPatientAsk=1088121";// 获取问诊记录

	/**
	 * Read only by getQuestionList's callbacks; it stays null until setResultListener is called.
	 */
	private OnResultListener listener;

	public void setResultListener(OnResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取问题列表
	 *
	 * @param page  起始页
	 * @param state 问题状态
	 */
	public void getQuestionList(int page, int state) {
		// Page, page size and status are sent as decimal strings. Page size is the shared
		// Consts.limit, so every page requested here has the same size.
		RequestParams params = new RequestParams();
		params.put("user_id", Consts.userId);
		params.put("page", String.valueOf(page));
		params.put("limit", String.valueOf(Consts.limit));
		params.put("status", String.valueOf(state));

		RequestManager.post("http://api.backend.example:8181/Admin/ExpertApi/ExpAllListApi", "AskList", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							boolean success = jObject.getBoolean("success");
							if (success) {
								JSONObject result = jObject
										.getJSONObject("result");
								// 解析数据
								Map<String, Object> resultVal = new HashMap<>();
								// The session check reads an "isLogin" flag inside result, not on
								// the top-level reply. When it returns false, the listener has
								// already received "unLogin" and nothing more is reported.
								boolean b = LoginUnuseHandle.isLoginUser(result,
										listener);
								if (b) {
									List<MAsk> list = MAsk.fromJson(result
											.getJSONArray("rows"));
									// A missing "sum" becomes 0, so callers can always read it.
									// The map handed over holds "sum" and "mlst", the list parsed
									// from rows.
									resultVal.put("sum",
											result.has("sum") ? result
													.getInt("sum") : 0);
									resultVal.put("mlst", list);
									listener.onSuccess(resultVal);
								}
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
	 * 终结问诊
	 *
	 * @param id
	 * @param content
	 * @param listener
	 */
	public void terminateConsult(String id, String content,
			final OnResultListener listener) {
		// Ending a consultation sends only the consultation id and a closing text. Success carries
		// no data, so onSuccess receives null.
		RequestParams params = new RequestParams();
		params.put("consult_id", id);
		params.put("content", content);

		String url = "http://api.backend.example:8181/Admin/ExpertApi/EndApi";
		RequestManager.post(url, "AskDetail", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							boolean success = jObject.getBoolean("success");
							if (success) {
								listener.onSuccess(null);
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
	 * get ask or consult detail
	 *
	 * @param id            ask consult id
	 * @param type          consult type
	 * @param resultListener listener for the upper service layer
	 */
	public void getConsultInfo(final String id, final int type,
			final OnResultListener resultListener) {
		RequestParams params = new RequestParams();
		params.put("consult_id", id);
		params.put("type", "2");
		String url = "http://api.backend.example:8181/Admin/ExpertApi/ConsultDetailsApi";
		RequestManager.post(url, "AskDetail", params,
				new RequestListener() {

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

								// Each row is mapped to an MAsk by JSONUtils.toObject. Its
								// "file_path" string array is then appended to attsList as one
								// MPicture per path, so a row with file_path ["a.jpg","b.jpg"]
								// gains two pictures. A row without file_path throws, and the
								// whole call ends in onError.
								List<MAsk> list = new ArrayList<>();
								for (int i = 0; i < rows.length(); i++) {
									JSONObject o = rows.getJSONObject(i);
									MAsk mAsk = (MAsk) JSONUtils.toObject(o,
											MAsk.class);
									JSONArray jsonArray = o
											.getJSONArray("file_path");
									for (int j = 0; j < jsonArray.length(); j++) {
										String path = jsonArray.getString(j);
										MPicture mPicture = new MPicture();
										mPicture.path = path;
										mAsk.attsList.add(mPicture);
									}
									list.add(mAsk);
								}

								Map<String, Object> data = new HashMap<>();
								data.put("list", list);

								// status, user_mobile and address are required: a missing key
								// throws, and the whole reply is reported as an error. The mobile
								// number is stored under "userMobile".
								data.put("status", result.getInt("status"));
								data.put("userMobile",
										result.getString("user_mobile"));
								data.put("address", result.getString("address"));
								// is_need is put only when it is present and non-null, so readers
								// must test for the key before unboxing it.
								if(!result.isNull("is_need")) {
									data.put("is_need",result.getInt("is_need"));
								}

								resultListener.onSuccess(data);
							} else {
								resultListener.onError(jObject
										.getString("result"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							resultListener.onError("解析出错");
						}
					}

					@Override
					public void requestError(VolleyError error) {
						resultListener.onError(HandleVolleyError
								.handlerError(error));
					}
				});
	}

	/**
	 * 上传图片
	 *
	 * @param filesPath
	 * @param listener
	 */
	public void uploadPic(final List<String> filesPath,
			final OnResultListener listener) {
		// Compressing the images and posting them both run on a new thread, so that work stays off
		// the caller's thread.
		Thread upFile = new Thread() {
			@Override
			public void run() {
				String url = "http://api.backend.example:8181//healthy/file/uploadList.action";
				RequestParams requestParams = new RequestParams();
				List bitmaps = new ArrayList<>();
				// Each file is compressed under a name made of its path's hash code plus "i". If a
				// path's hashCode() were 123, the name would be "123i", and equal paths always
				// give equal names.
				for (int i = 0; i < filesPath.size(); i++) {
					String path = filesPath.get(i);
					bitmaps.add(CompressImgUtil.saveMyBitmap(path,
							path.hashCode() + "i"));
				}
				// The whole list of compressed results goes under the single key "files",
				// alongside the token and user id from Consts.
				requestParams.put("files", bitmaps);
				requestParams.put("token", Consts.token);
				requestParams.put("userId", Consts.userId);
				RequestManager.post(url, "AskDetail", requestParams,
						new RequestListener() {

							@Override
							public void requestSuccess(String response) {
								try {
									JSONObject jObject = new JSONObject(
											response);

									boolean success = jObject
											.getBoolean("success");
									if (success) {
										JSONObject result = jObject
												.getJSONObject("result");
										JSONArray rowsArray = result
												.getJSONArray("rows");
										// On success the listener gets the server's "rows" as a
										// List<String>, one entry per array element, in server
										// order.
										List<String> paths = new ArrayList<>();
										for (int i = 0; i < rowsArray.length(); i++) {
											paths.add(rowsArray.getString(i));
										}
										listener.onSuccess(paths);
									} else {
										listener.onError(jObject
												.getString("result"));
									}
								} catch (Exception e) {
									// This handler prints no stack trace and reports only the
									// fixed error string.
									listener.onError("解析出错");
								}
							}

							@Override
							public void requestError(VolleyError error) {
								listener.onError(HandleVolleyError
										.handlerError(error));
							}
						});
			}
		};
		upFile.start();
	}

	/**
	 * 回复
	 *
	 * @param id
	 * @param content
	 * @param listener
	 */
	public void addAnswer(String id, String content, final OnResultListener listener) {
		// A reply sends the consultation id and the answer text. As in terminateConsult, success
		// yields null and failure yields the server's result text.
		RequestParams params = new RequestParams();
		params.put("consult_id", id);
		params.put("content", content);

		String url = "http://api.backend.example:8181/Admin/ExpertApi/AnswerApi";
		RequestManager.post(url, "AskAgain", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							boolean success = jObject.getBoolean("success");
							if (success) {
								listener.onSuccess(null);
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
						// The Volley error is printed before HandleVolleyError turns it into a
						// message.
						error.printStackTrace();
						listener.onError(HandleVolleyError.handlerError(error));
					}
				});
	}

	/**
	 * send back consult
	 *
	 * @param id
	 * @param content
	 * @param listener
	 */
	public void backConsult(String id, String content, final OnResultListener listener) {
		// Sending a consultation back also sends the current user id from Consts, which the answer
		// and terminate calls do not.
		RequestParams params = new RequestParams();
		params.put("user_id", Consts.userId);
		params.put("consult_id", id);
		params.put("content", content);

		String url = "http://api.backend.example:8181/Admin/ExpertApi/BackRecordApi";
		RequestManager.post(url, "AskDetai", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String response) {
						try {
							JSONObject jObject = new JSONObject(response);
							boolean success = jObject.getBoolean("success");
							if (success) {
								listener.onSuccess(null);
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
	 * consult unlock
	 *
	 * @param consultId consult id
	 */
	public void updateUnlock(String consultId) {
		RequestParams params = new RequestParams();
		params.put("consultId", consultId);
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);
		String url = "http://api.backend.example:8181//healthy/doc/consult/updateUnlock.action";
		// Both callbacks are empty, so neither success nor failure reaches the caller.
		RequestManager.post(url, "AskAgain", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String response) {

					}

					@Override
					public void requestError(VolleyError error) {

					}
				});
	}

	/**
	 * consult lock
	 *
	 * @param consultId consult id
	 */
	public void updateLock(String consultId) {
		RequestParams params = new RequestParams();
		params.put("consultId", consultId);
		params.put("userId", Consts.userId);
		params.put("token", Consts.token);
		String url = "http://api.backend.example:8181//healthy/doc/consult/updateLock.action";
		// Same request shape as updateUnlock, sent to the lock endpoint; its outcome is likewise
		// discarded.
		RequestManager.post(url, "AskAgain", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String response) {

					}

					@Override
					public void requestError(VolleyError error) {

					}
				});
	}

	/**
	 * Posts a score together with the consultation id and a type sent as a decimal string. The
	 * server's "result" string goes to onSuccess or onError, depending on the "success" flag. Any
	 * exception becomes the fixed error string.
	 */
	public void addScore(String id, String score, int type, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("consult_id", id);
		params.put("score", score);
		params.put("type", String.valueOf(type));

		String url = "http://api.backend.example:8181/Admin/ExpertApi/GradeApi";
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					boolean success = jObject.getBoolean("success");
					if (success) {
						String sMsg = jObject.getString("result");
						listener.onSuccess(sMsg);
					} else {
						String sMsg = jObject.getString("result");
						listener.onError(sMsg);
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
	 * 添加分类
	 *
	 * @param id
	 * @param type
	 * @param industry
	 * @param potential
	 * @param istata
	 * @param listener
	 */
	public void addClass(String id, int type, String industry,
			String potential, int istata, final OnResultListener listener) {
		RequestParams params = new RequestParams();
		params.put("consult_id", id);
		params.put("class", type);
		params.put("indus_detail", industry);
		params.put("tech_detail", potential);
		// "epidemic" is added only for class type 2. For type 1, only consult_id, class,
		// indus_detail and tech_detail are sent.
		if (type == 2) {
			params.put("epidemic", istata);
		}

		String url = "http://api.backend.example:8181/Admin/ExpertApi/class_consultApi";
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String response) {
				// The raw response text is handed over unparsed, so the caller has to read the
				// success flag itself.
				listener.onSuccess(response);
			}

			@Override
			public void requestError(VolleyError error) {
				listener.onError(HandleVolleyError.handlerError(error));
			}
		});
	}
}
