/*
 * Holds one business lottery entry with the same fields as the location model. selected and setBuy
 * default to "no".
 */
package com.lornelia.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class getBusinessLotteryModel {

    public String       address;
    public String       city;
    public String       businessId;
    /**
     * Starts as the text "no" rather than null.
     */
    public String       selected = "no";
    public double       lati;
    public double       longt;
    public String       distance;
    public String       currentBid;
    public String       priceKey;
    public String       name;
    public String       odds;
    /**
     * Same "no" default as selected.
     */
    public String       setBuy = "no";
    public boolean      hasBetterOdds;
    public boolean      isParticipating;
    public HashMap      location;
    public Date bidValidUntilAtLeast;

    public String display_address;
    public ArrayList<String> arrDisplayAddress;
    public ArrayList<String> arrAddress;
}
