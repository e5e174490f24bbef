/*
 * Runs three keyword searches against remote HTTP endpoints and reduces each reply to one shape, a
 * list of maps with the keys "name", "id" and "type", so a caller can show mixed results in one
 * list and tell their kind from the type value. Each method builds RequestParams, posts through
 * RequestManager with a RequestListener, and reports to the given OnResultListener. A parsed reply
 * goes to onSuccess with the list, or to onError with the server's "result" text or a fixed
 * parse-failure message. A request error goes to onError with the text from HandleVolleyError. The
 * three reply parsers differ only in the fields they read and the type they tag. No state is kept
 * between calls; Consts values are read when each request is built.
 */
package com.ixtalix.expert.model;

import com.android.volley.VolleyError;
import com.pelvafen.volley.HandleVolleyError;
import com.pelvafen.volley.RequestListener;
import com.pelvafen.volley.RequestManager;
import com.pelvafen.volley.RequestParams;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.service.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel {

    /**
     * Tags placed in each result map as decimal strings, so a TYPE_TECH row carries "type" = "2"
     * and readers must compare against String.valueOf of these constants, not the int.
     */
    public static final int TYPE_INDUSTRY = 1;
    public static final int TYPE_TECH = 2;
    public static final int TYPE_POVERTY = 3;

    /**
     * Always asks for page 1 with Consts.limit rows, so results beyond the first page are never
     * fetched; the keyword travels as the "current" parameter.
     */
    public void searchIndustries(String industry, final OnResultListener resultListener) {
        RequestParams params = new RequestParams();
        params.put("page", 1);
        params.put("limit", Consts.limit);
        params.put("current", industry);

        RequestManager.post("http://interface.portal.example:8181/Admin/WebPortal/IndustryMisApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or not a boolean,
                    // which lands in the catch below and is reported as a parse failure rather
                    // than a server error.
                    if (jo.getBoolean("success")) {
                        JSONObject result = jo.getJSONObject("result");
                        JSONArray array = result.getJSONArray("rows");
                        List<Map<String, String>> list = new ArrayList<>();
                        // Any row missing "industry_name" or "id" throws, abandoning the whole
                        // list: with rows [{id:"7", industry_name:"A"}, {id:"8"}] the caller gets
                        // onError and no partial list.
                        for (int i=0; i<array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("name", o.getString("industry_name"));
                            map.put("id", o.getString("id"));
                            map.put("type", String.valueOf(TYPE_INDUSTRY));
                            list.add(map);
                        }
                        resultListener.onSuccess(list);
                    } else {
                        // The failure text is read from "result"; if that key is absent, getString
                        // throws and the caller gets the parse-failure message instead.
                        resultListener.onError(jo.getString("result"));
                    }
                } catch (JSONException e) {
                    // Parse failures are printed and turned into a fixed message, so the caller
                    // never sees the exception itself.
                    e.printStackTrace();
                    resultListener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // Network and HTTP failures skip JSON parsing entirely and reach the caller only
                // as the text HandleVolleyError derives from the VolleyError.
                String msg = HandleVolleyError.handlerError(error);
                resultListener.onError(msg);
            }
        });
    }

    /**
     * Same first-page paging as searchIndustries, but the keyword goes out as "tech_name" and each
     * row's "tech_name" becomes the display name.
     */
    public void searchTech(String name, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("page", 1);
        params.put("limit", Consts.limit);
        params.put("tech_name", name);

        RequestManager.post("http://interface.portal.example:8181/Admin/WebPortal/TechSupplyMisApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getBoolean("success")) {
                        JSONObject result = jo.getJSONObject("result");
                        JSONArray array = result.getJSONArray("rows");
                        List<Map<String, String>> list = new ArrayList<>();
                        for (int i=0; i<array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("name", o.getString("tech_name"));
                            map.put("id", o.getString("id"));
                            map.put("type", String.valueOf(TYPE_TECH));
                            list.add(map);
                        }
                        listener.onSuccess(list);
                    } else {
                        listener.onError(jo.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                String msg = HandleVolleyError.handlerError(error);
                listener.onError(msg);
            }
        });
    }

    /**
     * Sends no paging parameters; the request carries Consts.userId as "user_id" along with the
     * keyword as "name".
     */
    public void searchPoverty(String name, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("user_id", Consts.userId);
        params.put("name", name);


        RequestManager.post("http://interface.portal.example:8181/Admin/ExpertApi/PoorListsApi", "", params, new RequestListener() {
            @Override
            public void requestSuccess(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    if (jo.getBoolean("success")) {
                        JSONObject result = jo.getJSONObject("result");
                        JSONArray array = result.getJSONArray("rows");
                        List<Map<String, String>> list = new ArrayList<>();
                        for (int i=0; i<array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            Map<String, String> map = new HashMap<>();
                            map.put("name", o.getString("householder_name"));
                            // The map's "id" comes from "poor_id", not "id" as in the other
                            // searches, so all three result kinds share one key name despite
                            // different reply fields.
                            map.put("id", o.getString("poor_id"));
                            map.put("type", String.valueOf(TYPE_POVERTY));
                            list.add(map);
                        }
                        listener.onSuccess(list);
                    } else {
                        listener.onError(jo.getString("result"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError("解析出错");
                }
            }

            @Override
            public void requestError(VolleyError error) {
                String msg = HandleVolleyError.handlerError(error);
                listener.onError(msg);
            }
        });
    }
}
