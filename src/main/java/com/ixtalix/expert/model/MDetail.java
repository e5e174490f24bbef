/*
 * Bill detail row with region names from city to village, income and time, score display fields
 * and status. MBill converts each entry of its details array into this type.
 */
package com.ixtalix.expert.model;

public class MDetail {
    public int ticket_status;
    public String city_name;
    public String county_name;
    public String town_name;
    public String village_name;
    public String income;
    public String income_time;
    public String score_ex_show;
    public String score_ex_time;
    public String status;
}
