/*
 * Serializable health-archive record with static parsers for org.json input. fromJson(JSONObject)
 * copies each present, non-null key into the matching field, and fromJson(JSONArray) applies that
 * parser to each element in turn.
 */
package com.ixtalix.expert.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MArchive implements Serializable{
    /**id
     * 档案id*/
    public Integer idRow;
    /**老人Id*/
    public Integer idPatient;
    /**建档医院*/
    public String hospitalName;
    /**体检时间*/
    public String dateFinalExamed;
    /**头像*/
    public String thumbnailPath;
    /**检查医师姓名*/
    public String examUserId;
    /**性别*/
    public String sex;
    /**年龄*/
    public String age;


    public MArchive(){

    }
    /**
     * Sets only these four fields; examUserId, sex, age and idRow stay null.
     */
    public MArchive(Integer idPatient, String hospitalName, String dateFinalExamed,String thumbnailPath) {
        this.idPatient=idPatient;
        this.hospitalName=hospitalName;
        this.dateFinalExamed=dateFinalExamed;
        this.thumbnailPath=thumbnailPath;
    }

    /**
     * A key that is missing or JSON null leaves its field null, and idRow is not read here at all.
     * A value that cannot be read as the needed type throws inside the try; the exception is
     * printed, and the archive comes back holding only the fields read before the failure.
     */
    public static MArchive fromJson(JSONObject object){
        MArchive archive=new MArchive();
        try {
            if (!object.isNull("idPatient")) {
                archive.idPatient=object.getInt("idPatient");
            }
            if (!object.isNull("hospitalName")) {
                archive.hospitalName=object.getString("hospitalName");
            }
            if (!object.isNull("dateFinalExamed")) {
                archive.dateFinalExamed=object.getString("dateFinalExamed");
            }
            if (!object.isNull("thumbnailPath")) {
                archive.thumbnailPath=object.getString("thumbnailPath");
            }
            if (!object.isNull("examUserId")) {
                archive.examUserId=object.getString("examUserId");
            }
            if (!object.isNull("sex")) {
                archive.sex=object.getString("sex");
            }
            if (!object.isNull("age")) {
                archive.age=object.getString("age");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return archive;
    }
    /**
     * An element that is not a JSON object throws JSONException; it is printed and skipped. For
     * example, an array holding an object, the number 5 and another object gives two archives, and
     * an empty array gives an empty list.
     */
    public static List<MArchive> fromJson(JSONArray array){
        List<MArchive> archiveList=new ArrayList<>();
        for (int i=0;i<array.length();i++){
            try {
                MArchive archive=fromJson(array.getJSONObject(i));
                archiveList.add(archive);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return archiveList;
    }
}
