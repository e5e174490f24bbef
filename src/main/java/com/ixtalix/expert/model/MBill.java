/*
 * Monthly bill summary built from a JSON object with JSONUtils. The JSONObject constructor maps
 * the object onto a temporary MBill to take month, sum and already_monthsum. It then converts the
 * "details" array into MDetail items and stores them in details.
 */
package com.ixtalix.expert.model;

import com.pelvafen.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MBill {
    public String month;
    public String sum;
    public int already_monthsum;
    public List<Object> details = new ArrayList<>();

    public MBill() {
    }

    /**
     * The "details" array is fetched first, so an object without that key throws before any field
     * is set, and the exception reaches the caller.
     */
    public MBill(JSONObject object) throws Exception{
        JSONArray detailArray = object.getJSONArray("details");
        MBill bill = (MBill) JSONUtils.toObject(object,MBill.class);
        details = JSONUtils.toJSONArray(detailArray,MDetail.class);
        month = bill.month;
        sum = bill.sum;
        already_monthsum = bill.already_monthsum;
    }
}
