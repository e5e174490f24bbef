/*
 * Loan information entry with city and county ids and names, name, introduction and demand texts,
 * workflow fields, credit officer contact and unit, and bank name. All fields, ids included, are
 * Strings.
 */
package com.ixtalix.expert.model;

public class MLoanInfo {
    public String id;
    public String city_id;
    public String city_name;
    public String county_id;
    public String county_name;
    public String name;
    public String introduction;
    public String demand;
    public String create_time;
    public String job_level;
    public String flow_path;
    public String type;
    public String credit_officer;
    public String status;
    public String credit_phone;
    public String credit_unit;
//    银行名称
    public String bankname;
}
