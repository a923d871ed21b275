/*
 * Holds one business location for display, including its coordinates, distance, bid, odds and
 * address pieces. The string flags selected and setBuy start as "no" rather than null.
 */
package com.lornelia.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BuisnessLocationmodel {

    public String       address;
    public String       city;
    public String       businessId;
    /**
     * Starts as the text "no" rather than null, so string comparisons on it work before anything
     * is set.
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
    /**
     * Raw, untyped map holding location data.
     */
    public HashMap      location;
    public Date         bidValidUntilAtLeast;
    public String       display_address;
    public ArrayList<String> arrDisplayAddress;
    public ArrayList<String> arrAddress;

}
