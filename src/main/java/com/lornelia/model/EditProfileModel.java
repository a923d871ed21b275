/*
 * Holds one profile-edit row: label, content URL, icon resource and current value.
 */
package com.lornelia.model;

public class EditProfileModel {

    public String  name;
    public String contentURL;
    public int     iconResId;
    public String  value;

}
