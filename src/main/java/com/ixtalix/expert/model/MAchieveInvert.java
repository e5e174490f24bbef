/*
 * Integer type codes that tell achievements (1) apart from supply-and-demand items (2).
 */
package com.ixtalix.expert.model;

public class MAchieveInvert {
    public static final int ACHIEVE = 1; //成果
    public static final int SUPPLY = 2; //供给需求
}
