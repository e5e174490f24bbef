/*
 * Wraps each account and profile call to the backend. A method fills RequestParams and posts them
 * through RequestManager, and its callback parses a JSON envelope whose boolean success decides
 * between passing the result on to onSuccess and passing the result text to onError. The static
 * fields of Consts act as the shared in-memory session. Login, register, authentication and
 * profile edit write into them, and insert(), replace() and clearUserInfo() move that session to
 * and from the "user_info" preference store. Most methods report through the listener given to
 * setResultListener, so it has to be set before they are called; getCityCounty, editPersonalInfo
 * and changePassword take their own listener instead.
 */
package com.ixtalix.expert.service;

import com.android.volley.VolleyError;
import com.pelvafen.utils.CompressImgUtil;
import com.pelvafen.utils.JSONUtils;
import com.pelvafen.utils.PreferenceUtils;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.model.MSimple;
import com.ixtalix.expert.model.MUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one listener for all requests that take no listener argument. Callbacks read
 * the field when they fire, not when the request is made, so replacing the listener in between
 * sends the reply to the new one.
 */
public class UserService
{
    /**
     * Used by the callbacks of userLogin through updateReceiveMessage. Only getSecurityCode's
     * callbacks tolerate it being null; all the others call it directly.
     */
    private OnResultListener listener;

    /**
     * Replaces any earlier listener rather than adding to it.
     */
    public void setResultListener(OnResultListener l)
    {
        this.listener = l;
    }

    /**
     * Logs in with the phone as username and a fixed type sent as text. On success it copies the
     * returned id, name and picture plus the given phone into Consts, persists them, and reports
     * success with a null payload.
     */
    public void userLogin(final String phone, String pwd)
    {
        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("password", pwd);
        params.put("type", String.valueOf(2));

        RequestManager.post("http://api.service.example:8181/Admin/Public/loginApi", "Login", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Every response in this class is read the same way: success is a boolean, and
                    // result is the payload when true and the error text passed to onError when
                    // false.
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // A missing key makes getString throw JSONException, which the catch
                        // reports as an error. Fields assigned before the missing one stay changed
                        // in Consts but are not persisted, because insert() is never reached.
                        Consts.userId = result.getString("userId");
                        Consts.realName = result.getString("userName");
                        Consts.picture = result.getString("picture");
                        // The phone comes from the argument, not the response; it is declared
                        // final so this anonymous callback can capture it.
                        Consts.phone = phone;
                        // Persisting happens first, so the preference store already holds the new
                        // session while onSuccess runs.
                        insert();
                        listener.onSuccess(null);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                // HandleVolleyError turns the transport failure into a message, so listeners get
                // network and server-side failures through the same onError string callback.
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * Sends the id, both password fields and the verification code; no comparison of the two
     * passwords happens here. On success it keeps the given userId, takes token and mobile from
     * the response, and resets authenticationFlag to 0.
     */
    public void userRegister(final String userId, String pwd, String confirmPwd, String authCode)
    {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("password", pwd);
        params.put("confirmPassword", confirmPwd);
        params.put("verificationCode", authCode);

        RequestManager.post("http://api.service.example:8181//healthy/user/user_addUser.action", "RegisterPassword", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        Consts.userId = userId;
                        Consts.token = result.getString("token");
                        Consts.phone = result.getString("mobile");
                        // This class only ever assigns 0 here and 1 in authentication(); neither
                        // value is written to the preference store.
                        Consts.authenticationFlag = 0;
                        listener.onSuccess(null);
                        insert();
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("服务器错误");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * Writes userId, token, realName and picture from Consts into the "user_info" store. phone,
     * authenticationFlag and idPatientArchive are not stored, so replace() cannot bring them back.
     */
    public static void insert()
    {
        PreferenceUtils utils = PreferenceUtils.getInstance("user_info");
        utils.setPrefString("userId", Consts.userId);
        utils.setPrefString("token", Consts.token);
        utils.setPrefString("realName", Consts.realName);
        utils.setPrefString("picture", Consts.picture);
    }

    // Loads the stored user into Consts; true if a user id was stored.
    public static boolean replace()
    {
        PreferenceUtils utils = PreferenceUtils.getInstance("user_info");
        // Every key defaults to null, so with an empty store all four fields become null and the
        // method returns false.
        Consts.userId = utils.getPrefString("userId", null);
        Consts.token = utils.getPrefString("token", null);
        Consts.realName = utils.getPrefString("realName", null);
        Consts.picture = utils.getPrefString("picture", null);

        return Consts.userId != null;
    }

    /**
     * Order matters: clearing first and then reloading is what also resets the four session fields
     * in Consts to null. Swapping the two calls would reload the old values and then erase only
     * the store.
     */
    public static void clearUserInfo()
    {
        PreferenceUtils utils = PreferenceUtils.getInstance("user_info");
        utils.clearPreference();
        replace();
    }

    /**
     * Sends whatever Consts.userId holds at call time alongside the phone, with type as its
     * decimal string, for example 1 becomes "1". On success the result object is mapped to an
     * MUser through JSONUtils and handed to the listener.
     */
    public void getSecurityCode(String phone, int type)
    {
        RequestParams params = new RequestParams();
        params.put("mobile", phone);
        params.put("type", String.valueOf(type));
        params.put("userId", Consts.userId);

        RequestManager.post("http://api.service.example:8181//healthy/user/user_getPhoneCode.action", "RegisterSecurityCode", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        MUser user = (MUser) JSONUtils.toObject(jsonObject.getJSONObject("result"), MUser.class);
                        if (listener != null) {
                            listener.onSuccess(user);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(jsonObject.getString("result"));
                        }
                    }
                } catch (Exception e) {
                    // Only in this catch block is the listener null-checked before onError; the
                    // stack trace is printed first either way.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("解析出错");
                    }
                }
            }

            @Override
            public void requestError(VolleyError error)
            {
                if (listener != null) {
                    listener.onError(HandleVolleyError.handlerError(error));
                }
            }
        });
    }

    /**
     * Sends the real name, archive id and id card with the session userId and token. On success
     * the result goes to LoginUnuseHandle.isLoginUser together with the listener. Only when that
     * returns true is the session updated and success reported; otherwise any callback is left to
     * isLoginUser.
     */
    public void authentication(final String realName, final String idPatientArchive, String idCard)
    {
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("idPatientArchive", idPatientArchive);
        params.put("realname", realName);
        params.put("idCard", idCard);
        params.put("token", Consts.token);

        RequestManager.post("http://api.service.example:8181//healthy/user/user_authentication.action", "CompletePersonalInfo", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        if (LoginUnuseHandle.isLoginUser(jsonObject.getJSONObject("result"), listener)) {
                            // The flag and the archive id live only in Consts because insert()
                            // stores neither; only realName among these three survives a
                            // replace().
                            Consts.authenticationFlag = 1;
                            Consts.realName = realName;
                            Consts.idPatientArchive = idPatientArchive;
                            insert();
                            listener.onSuccess(null);
                        }
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    public void submitSuggestion(String sugges)
    {
        RequestParams params = new RequestParams();
        params.put("feedbackContent", sugges);
        // Attaches userId only while a session exists, so without one the feedback is sent with
        // its content alone.
        if (Consts.userId != null) {
            params.put("userId", Consts.userId);
        }

        RequestManager.post("http://api.service.example:8181//healthy/feedback/feedback_doFeedback.action", "Suggestion", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        listener.onSuccess(null);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * Looks up the id passed in rather than Consts.userId. The parsed MUser goes to the listener
     * without touching Consts. Key spelling differs by endpoint (user_id here, userId elsewhere),
     * so reuse the key from a method that posts to the same endpoint.
     */
    public void getUserInfoById(String userId)
    {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);

        RequestManager.post("http://api.service.example:8181/Admin/UserInfo/userDetailApi", "PersonalInfo", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        MUser user = (MUser) JSONUtils.toObject(jsonObject.getJSONObject("result"), MUser.class);
                        listener.onSuccess(user);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * Sends a work day, two time windows (startTime/endTime and startTime2/endTime2) and a
     * capacity, authenticated by the session userId and token. Success carries no payload.
     */
    public void submitPersonalInfo(String workDay, String startTime, String endTime, String startTime2,
                                   String endTime2, String capacity)
    {
        RequestParams params = new RequestParams();
        params.put("workDay", workDay);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("startTime2", startTime2);
        params.put("endTime2", endTime2);
        params.put("capacity", capacity);
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);

        RequestManager.post("http://api.service.example:8181//healthy/user/user_updateUserInfoByDoc.action", "PersonalInfo", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        listener.onSuccess(null);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * Sends the session userId, the new number and its code, with no token. Consts.phone is not
     * updated on success, so it keeps the previous number until something else sets it.
     */
    public void changeMobile(String newMobile, String verificationCode)
    {
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("newMobile", newMobile);
        params.put("verificationCode", verificationCode);

        RequestManager.post("http://api.service.example:8181//healthy/user/user_changeMobileByDoc.action", "RegisterSecurityCode", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        listener.onSuccess(null);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    public void checkSecurityCode(String tel, String securityCode)
    {

    }

    /**
     * Posts to the same endpoint as submitPersonalInfo but with only the isAccept value besides
     * userId and token. The string is forwarded exactly as given.
     */
    public void updateAccept(String isAccept)
    {
        RequestParams params = new RequestParams();
        params.put("userId", Consts.userId);
        params.put("token", Consts.token);
        params.put("isAccept", isAccept);

        RequestManager.post("http://api.service.example:8181//healthy/user/user_updateUserInfoByDoc.action", "Personal", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        listener.onSuccess(null);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * Sends the same kind of isAccept value as updateAccept, but to the endpoint editPersonalInfo
     * uses. It is keyed by user_id and sent without a token.
     */
    public void updateReceiveMessage(String isAccept)
    {
        RequestParams params = new RequestParams();
        params.put("user_id", Consts.userId);
        params.put("isAccept", isAccept);

        RequestManager.post("http://api.service.example:8181/Admin/UserInfo/editInfoApi", "Personal", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        listener.onSuccess(null);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * The listener parameter shadows the field, so setResultListener has no effect on this call.
     * The requested type is echoed in the result map under "type" next to "list". One listener
     * handling several of these calls can use it to tell which request a reply answers; for
     * example, type 2 comes back as map.get("type") == 2.
     */
    public void getCityCounty(String p_id, final int type, final OnResultListener listener)
    {
        RequestParams params = new RequestParams();
        params.put("id", p_id);
        params.put("type", String.valueOf(type));

        RequestManager.post("http://api.service.example:8181/Admin/ExpertApi/getNextAreaApi", "", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // Rows sit under result.rows. A missing result or rows key throws, and the
                        // catch reports it as an error.
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("rows");
                        List<Object> list = JSONUtils.toJSONArray(jsonArray, MSimple.class);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("type", type);
                        map.put("list", list);
                        listener.onSuccess(map);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * Copies every profile field of user into the request; the parameter listener shadows the
     * field. When user.picture is set, it is passed to CompressImgUtil.saveMyBitmap as the source,
     * and the path it returns is sent instead. The server's returned user then updates realName
     * and picture in Consts and is persisted before the listener receives it.
     */
    public void editPersonalInfo(MUser user, final OnResultListener listener)
    {
        RequestParams params = new RequestParams();
        params.put("user_id", user.userId);
        params.put("work_unit", user.work_unit);
        params.put("city_name", user.city_name);
        params.put("county_name", user.county_name);
        params.put("mobile", user.mobile);
        params.put("name", user.name);
        params.put("city_id", user.city_id);
        params.put("county_id", user.county_id);
        params.put("work_unit", user.work_unit);
        params.put("industry_field", user.industry_field);
        params.put("level", user.level);
        params.put("technical_area", user.technical_area);
        params.put("job_title", user.job_title);
        params.put("work_level", user.work_level);
        params.put("deposit_bank", user.deposit_bank);
        params.put("credit_card", user.credit_card);
        params.put("wxmobile", user.wxmobile);

        String photoPath = user.picture;
        if (photoPath != null) {
            // Compressed copy is named after the path's hash plus 1002
            String name = photoPath.hashCode() + 1002 + ".jpg";
            String path = CompressImgUtil.saveMyBitmap(photoPath, name);
            params.put("picture", path);
        }

        RequestManager.post("http://api.service.example:8181/Admin/UserInfo/editInfoApi", "", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        // This local user shadows the method's user parameter. Its userName, not
                        // the name that was sent, becomes Consts.realName.
                        MUser user = (MUser) JSONUtils.toObject(jsonObject.getJSONObject("result"), MUser.class);
                        Consts.realName = user.userName;
                        Consts.picture = user.picture;
                        insert();

                        listener.onSuccess(user);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }

    /**
     * Uses its own listener and the session user_id. Unlike the other calls here, it passes the
     * success result string to onSuccess instead of null. Consts and the preference store are left
     * unchanged.
     */
    public void changePassword(String oldPwd, String newPwd, final OnResultListener listener)
    {
        RequestParams params = new RequestParams();
        params.put("user_id", Consts.userId);
        params.put("old", oldPwd);
        params.put("new", newPwd);

        RequestManager.post("http://api.service.example:8181/Home/User/modifyPasswordApi", "", params, new RequestListener() {

            @Override
            public void requestSuccess(String response)
            {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("success")) {
                        String result = jsonObject.getString("result");

                        listener.onSuccess(result);
                    } else {
                        listener.onError(jsonObject.getString("result"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e)
            {
                listener.onError(HandleVolleyError.handlerError(e));
            }
        });
    }
}
