/*
 * Builds the list of about-us rows once, at construction, from three parallel resource arrays:
 * item names, URLs and icons.
 */
package com.lornelia.Manager;

import android.app.Activity;
import android.content.res.TypedArray;

import com.lornelia.model.AboutUsModel;
import com.airbons.airbon.R;

import java.util.ArrayList;

public class AboutUsManager {
	
	private final Activity currentAct;
	
	// AboutUs View
	
	public ArrayList< AboutUsModel > aboutusList;
	
	
	public AboutUsManager (Activity activity) {
	    	
		this.currentAct = activity; 
		
		aboutusList = new ArrayList< AboutUsModel > ();
		initAboutContent() ;
    	
    }
	
	
	// Fetch the string and icon from resource

    public void initAboutContent () {
    	
    	String[] contentList = this.currentAct.getResources().getStringArray( R.array.about_us_items );
    	String[] urlList = this.currentAct.getResources().getStringArray( R.array.about_us_urls );
    	
    	TypedArray icons = this.currentAct.getResources().obtainTypedArray(R.array.about_icons);
    	// The name array sets the row count, so the URL array must be at least as long; an icon
    	// slot that holds no resource gives iconResId 0.
    	for ( int i=0; i < contentList.length ; i++) {
    	
    	 AboutUsModel  aboutus = new  AboutUsModel () ;
    	 aboutus.name = contentList[i] ;
    	 aboutus.iconResId = icons.getResourceId(i, 0) ;
    	 aboutus.contentURL = urlList[i] ;
    	 aboutusList.add( aboutus );
    	
    	 }
    	// Releases the typed array once every icon id has been read; the int ids already copied
    	// stay usable.
    	icons.recycle();
    	
    }
    
}
