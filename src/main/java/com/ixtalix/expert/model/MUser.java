/*
 * User profile with identity, contact, work, region and bank fields, and two nullable flags.
 */
package com.ixtalix.expert.model;

public class MUser {

    public String userId;

    public String userName;

    public String name;
    public String birth_date;
    public String id_card;//身份证编号
    public String email;//邮件地址
    public String mobile;//电话
    public String wxmobile;//微信电话
    public String work_unit;//工作单位
    public String job_title;//职称
    public String job_title_id;//职称id
    public String work_level;
    public String technical_area;//技术领域
    public String industry_field;//产业领域
    public String city_id;
    public String city_name;
    public String county_id;
    public String county_name;
    public String level;
    public String deposit_bank;
    public String credit_card;
    public String securityCode;
    public String sex;//性别
    public String picture;//照片
    public String performance;//近年来绩效
    /**
     * isAccept and receiveMessageFlag are boxed Integers, so they can be null and must be checked
     * before unboxing into an int.
     */
    public Integer isAccept;
    public Integer receiveMessageFlag;
}
