/*
 * Industry information entry with region, industry, support and enterprise names, publish time,
 * trends and a typical case.
 */
package com.ixtalix.expert.model;

public class MIndustryInfo {
    public int id;
    public String city;
    public String county;
    public String industry_name;
    public String publishTime;
    public String support_name;
    public String trends;
    public String enterprise_name;
    public String typical_case;
}
