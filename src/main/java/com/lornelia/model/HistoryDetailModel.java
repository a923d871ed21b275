/*
 * Holds one row of a history detail view: amounts, status texts and icon, file URL, address map,
 * coordinates, a cell type and a plain title.
 */
package com.lornelia.model;

import java.util.HashMap;

public class HistoryDetailModel {

    public String amtWon;
    public String statusDesc;
    public String statusSubDesc;
    public String fileURL;
    public int statusIconId;
    public HashMap<String, String> resAddress;
    /**
     * Boxed Double, so lat and lng may be null when unset.
     */
    public Double lat;
    public Double lng;
    public int cellTye;
    public String plainTextTitle;

}
