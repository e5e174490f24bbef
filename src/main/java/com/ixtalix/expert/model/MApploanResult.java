/*
 * Assessment result linked to a loan applicant by id and idCard. Every field, including score, is
 * a String.
 */
package com.ixtalix.expert.model;

public class MApploanResult {
    public String id;
    public String idCard;
    public String appointment;
    public String relations;
    public String stickiness;
    public String process;
    public String characterss;
    public String analyzess;
    public String summerize;
    public String history;
    public String score;

}
