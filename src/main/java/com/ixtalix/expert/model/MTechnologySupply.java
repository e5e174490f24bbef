/*
 * Technology-supply record shown by TechnologySupplyDetail. There, tech_intro and typical_case are
 * rendered as HTML through Html.fromHtml, and contact_name and contact_mobile share one text
 * field.
 */
package com.ixtalix.expert.model;

/**
 * 技术供给
 */
public class MTechnologySupply{
      public int id;
      public String tech_name;
      public String category_name;
      public String industry_fieldname;
      public String title;
      public String tech_owner;
      public String publishTime;
      public String contact_mobile;
      public String attach;
      public  String contact_name;
      public  String work_unit;
      public String tech_intro;
      public String suitable;
      public String typical_case;
      public String input_time;
}
