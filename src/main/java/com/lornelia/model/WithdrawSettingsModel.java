/*
 * Holds one withdrawal settings row: label, icon resource and value.
 */
package com.lornelia.model;

public class WithdrawSettingsModel {

    public String  name;
    public int     iconResId;
    public String  value;

}
