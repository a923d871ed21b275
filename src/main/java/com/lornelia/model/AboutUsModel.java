/*
 * Holds one about-us entry: a display name, content URL and icon resource.
 */
package com.lornelia.model;

public class AboutUsModel {
    public String  name;
    public String contentURL;
    public int     iconResId;

}
