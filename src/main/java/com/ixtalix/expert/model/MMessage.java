/*
 * Message record, with a constructor that parses it from a JSONObject.
 */
package com.ixtalix.expert.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MMessage {
    public String content;
    public String time;
    public String messageId;
    public String title;
    public String extend;
    public int isRead;
    public MMessage(){

    }
    /**
     * Fills content from the "message" key, plus time, title and extend, but only when each key is
     * present and non-null. messageId and isRead are not read, so they stay null and 0. A
     * JSONException from getString reaches the caller.
     */
    public MMessage(JSONObject object) throws JSONException{
        if (!object.isNull("message")) {

            content = object.getString("message");

        }
        if (!object.isNull("time")) {

            time = object.getString("time");

        }
        if (!object.isNull("title")){

            title = object.getString("title");
        }
        if (!object.isNull("extend")){
            extend = object.getString("extend");
        }
    }
}
