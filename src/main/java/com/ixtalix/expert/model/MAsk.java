/*
 * Question or consultation record, with type and status code constants and parsers for org.json
 * input. fromJson(JSONObject) fills fields from the keys that are present, fromJson(JSONArray)
 * maps each element, and copyMask builds a partial copy. Fields that no parser fills keep their
 * defaults: attsList starts as an empty list and answerCount as "0".
 */
package com.ixtalix.expert.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAsk {

    /**
     * Message kind codes. Here 1 means answer and 2 means question, the reverse of the TYPE_ codes
     * in MConsult.
     */
    public static final int TYPE_ANSWER =1;//回答
    public static final int TYPE_QUESTION =2;//提问
    public static final int TYPE_DOCTOR_OVER=3;//专家结束
    public static final int TYPE_SCORE =4;//专家打分
    public static final int TYPE_ACCEPT_OR_NOT=5;//问题认领

    /**
     * Status codes compared against the status field.
     */
    public static final int NOMARL =1;//正常
    public static final int PHONT =2;
    public static final int WATING_EXPERT =5;//等待专家回答
    public static final int ALL_OVER = 0;//完美结束
    public static final int CANTACTING = 6;//专家主动结束
    public static final int CANTACTING_OVER = 7;//用户主动结束
    public static final int USER_SCORED = 8;//用户已打分
    public static final int EXPERT_SCORED = 9;

    public int id;//问题id

    public int isLocal;
    public int recordId;//省平台问题id
    public String title;
    public String content;
    /**
     * Starts as an empty list, never null, and fromJson does not add to it.
     */
    public List<MPicture> attsList = new ArrayList<>();

    public String score_user;//用户打分
    public String score_expert;//专家打分

    public String video;
    public int score;//通话时间
    public int status;//问题状态: 0 未结束（咨询） 1 用户已打分（全部结束） 2 电话未结束问题 3 专家结束未打分 4 用户已评价未打分（电话结束） 5 咨询 6专家主动结束电话结束咨询 7 用户主动结束电话结束咨询
    public boolean isPhone;
    public int type;//类型--问题专家类型分别为2，1
    public int user_type;
    public String expert_id;
    public String time;
    public String publishTime;//回复时间
    public Boolean isRead;
    public String message_time;
    /**
     * Defaults to "0", so a missing answerCount key still gives a count that can be displayed.
     */
    public String answerCount = "0";

    /**
     * Each key is read only when it is present and non-null. Two JSON keys differ from their field
     * names: score_of_expert fills score_expert, and is_local fills isLocal. A value of the wrong
     * type ends the reads early but keeps what was already set. For example, a non-numeric "type"
     * leaves id, title, content and score filled, while time and every field read after it stay at
     * their defaults.
     */
    public static MAsk fromJson(JSONObject object){
        MAsk mAsk = new MAsk();

        try{
            if (!object.isNull("id")){
                mAsk.id = object.getInt("id");
            }
            if (!object.isNull("title")){
                mAsk.title = object.getString("title");
            }
            if (!object.isNull("content")){
                mAsk.content = object.getString("content");
            }
            if (!object.isNull("score")){
                mAsk.score = object.getInt("score");
            }
            if (!object.isNull("type")){
                mAsk.type = object.getInt("type");
            }
            if (!object.isNull("time")){
                mAsk.time = object.getString("time");
            }
            if (!object.isNull("publishTime")){
                mAsk.publishTime = object.getString("publishTime");
            }
            if (!object.isNull("isRead")){
                mAsk.isRead = object.getBoolean("isRead");
            }
            if (!object.isNull("answerCount")){
                mAsk.answerCount = object.getString("answerCount");
            }
            if (!object.isNull("user_type")){
                mAsk.user_type = object.getInt("user_type");
            }
            if (!object.isNull("status")){
                mAsk.status = object.getInt("status");
            }
            if (!object.isNull("score_of_expert")){
                mAsk.score_expert = object.getString("score_of_expert");
            }
            if (!object.isNull("is_local")){
                mAsk.isLocal = object.getInt("is_local");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return mAsk;
    }

    /**
     * An element that is not an object is printed and skipped, so the list can be shorter than the
     * array.
     */
    public static List<MAsk> fromJson(JSONArray array){
        List<MAsk> asks = new ArrayList<>();
        for (int i=0; i<array.length(); i++){
            try {
                JSONObject object = array.getJSONObject(i);
                MAsk mAsk = fromJson(object);
                asks.add(mAsk);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return asks;
    }

    /**
	 * 简单复制
	 */
    public static MAsk copyMask(MAsk mask){
        // Copies nine fields: content, id, time, publishTime, score, status, title, isRead and
        // answerCount. Strings and the Boolean are shared by reference. The other fields, such as
        // recordId, type, user_type and the scores, keep their defaults, and attsList is a new
        // empty list.
        MAsk askTmp = new MAsk();
        askTmp.content = mask.content;
        askTmp.id = mask.id;
        askTmp.time = mask.time;
        askTmp.publishTime = mask.publishTime;
        askTmp.score = mask.score;
        askTmp.status = mask.status;
        askTmp.title = mask.title;
        askTmp.isRead = mask.isRead;
        askTmp.answerCount = mask.answerCount;
        return askTmp;
    }
}
