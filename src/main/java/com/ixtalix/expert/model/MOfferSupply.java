/*
 * Supply or sale offer. type is compared against SUPPLY (1) or SELL (2).
 */
package com.ixtalix.expert.model;

public class MOfferSupply {
    public int id;
    public int type;
    public String name;
    public static final int SUPPLY = 1;
    public static final int SELL = 2;
    public String contact_mobile;
    public String mode;
    public String products;
    public String platform_website;
}
