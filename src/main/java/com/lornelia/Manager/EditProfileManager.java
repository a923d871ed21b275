/*
 * Backs a profile editing screen with a list of labelled rows built from resources. Rows 1, 2, 4,
 * 5, 7 and 8 hold the current Parse user's first name, last name, zip, city, birth date and
 * gender. Each such value is also kept under its field name in profileValue, which
 * updateAdapterValue refreshes along with the rows. updateUserProfile writes a map of those fields
 * back to the current user, saves in the background and reports the outcome to the activity, which
 * must implement editProfileListener.
 */
package com.lornelia.Manager;

import android.app.Activity;
import android.content.res.TypedArray;
import android.text.format.DateFormat;

import com.lornelia.airbones.lornelia.editProfileListener;
import com.lornelia.model.EditProfileModel;
import com.airbons.airbon.R;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class EditProfileManager {
	
	editProfileListener listener;
	
	private final Activity currentAct;
	
	// EditProfile View
	public ArrayList< EditProfileModel > editProfileList;
	/**
	 * Maps each field name to its displayed text for firstName, lastName, zip, city, dob and
	 * gender; dob is held as dd.MM.yyyy.
	 */
	public HashMap<String, String> profileValue;
	
	public EditProfileManager (Activity activity) {
		// The activity doubles as the listener; one that does not implement editProfileListener
		// fails here with a ClassCastException.
		listener = (editProfileListener)activity;
		this.currentAct = activity; 
		
		editProfileList = new ArrayList< EditProfileModel > ();
		profileValue = new HashMap<String, String>();

		// Building the rows reads the current user, so a user must be logged in before this
		// manager is created.
		initEditProfileContent();
    	
    }
	
	/**
	 * The loop index selects a fixed row: 0 is firstName (row 1), 1 is lastName (2), 2 is zip (4),
	 * 3 is city (5), 4 is dob (7) and 5 is gender (8). Only the first valueMap.size() cases run, so
	 * a three-entry map updates only firstName, lastName and zip.
	 */
	public void updateAdapterValue(HashMap valueMap){
		
		for(int i = 0 ; i < valueMap.size() ; i++){
			
			switch (i) {
			case 0:
				EditProfileModel databoxModel = editProfileList.get(1);
				databoxModel.value = valueMap.get("firstName")==null?"":String.valueOf(valueMap.get("firstName"));
				profileValue.put("firstName", databoxModel.value);
				// The same model object goes back at the same index, so the list keeps its size
				// and order.
				editProfileList.remove(1);
				editProfileList.add(1, databoxModel);
				break;
			case 1:
				EditProfileModel databoxModel1 = editProfileList.get(2);
				databoxModel1.value = valueMap.get("lastName")==null?"":String.valueOf(valueMap.get("lastName"));
				profileValue.put("lastName", databoxModel1.value);
				editProfileList.remove(2);
				editProfileList.add(2, databoxModel1);
				break;
			case 2:
				EditProfileModel databoxModel2 = editProfileList.get(4);
				databoxModel2.value = valueMap.get("zip")==null?"":String.valueOf(valueMap.get("zip"));
				profileValue.put("zip", databoxModel2.value);
				editProfileList.remove(4);
				editProfileList.add(4, databoxModel2);
				break;
			case 3:
				EditProfileModel databoxModel3 = editProfileList.get(5);
				databoxModel3.value = valueMap.get("city")==null?"":String.valueOf(valueMap.get("city"));
				profileValue.put("city", databoxModel3.value);
				editProfileList.remove(5);
				editProfileList.add(5, databoxModel3);
				break;
			case 4:
				EditProfileModel databoxModel4 = editProfileList.get(7);
				// A missing dob turns into the text "null", which fails to parse and ends as the
				// placeholder dd.MM.yyyy.
				databoxModel4.value = String.valueOf(valueMap.get("dob"));
				SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
				 Date dobDate = null;
		            try {
		            	// Parsing and reformatting normalises the date: the lenient parser accepts
		            	// "1.2.1990", which is then shown as "01.02.1990".
		            	dobDate = sdf1.parse(String.valueOf(valueMap.get("dob")));
		            } catch (java.text.ParseException e) {
		                e.printStackTrace();
		            }
	        		if (dobDate != null)
	        			databoxModel4.value = new SimpleDateFormat("dd.MM.yyyy").format(dobDate);
	        		else
	        			databoxModel4.value = "dd.MM.yyyy";
				profileValue.put("dob", databoxModel4.value);
				editProfileList.remove(7);
				editProfileList.add(7, databoxModel4);
				break;
			case 5:
				EditProfileModel databoxModel5 = editProfileList.get(8);
				// A missing gender shows as female, matching the default written on save.
				databoxModel5.value = valueMap.get("gender")==null?"female":String.valueOf(valueMap.get("gender"));
				profileValue.put("gender", databoxModel5.value);
				editProfileList.remove(8);
				editProfileList.add(8, databoxModel5);
				break;
			

			}
		}
	
	
	}

	
	
	
	
	/**
	 * Fetch the string and icon from resource
	 */
    public void initEditProfileContent () {
    	
    	String[] leftList = this.currentAct.getResources().getStringArray( R.array.editprofile_left_items );
    	String[] rightList = this.currentAct.getResources().getStringArray( R.array.editprofile_right_items );
    	
    	
    	TypedArray icons = this.currentAct.getResources().obtainTypedArray(R.array.editprofile_icons);
    	ParseUser currentUser = ParseUser.getCurrentUser();
    	
    	
    	// The name array sets the row count; the default-value array and the icon array are read
    	// at the same index and must be at least as long.
    	for ( int i=0; i < leftList.length ; i++) {
    	
    	 EditProfileModel  editProfile = new  EditProfileModel () ;
    	 editProfile.name = leftList[i] ;
    	 editProfile.iconResId = icons.getResourceId(i, 0) ;
    	 switch (i) {    		 
		case 1:
			editProfile.value = currentUser.get("firstName")==null?"":String.valueOf(currentUser.get("firstName"));
	    	profileValue.put("firstName", editProfile.value);
			break;
		case 2:
			editProfile.value = currentUser.get("lastName")==null?"":String.valueOf(currentUser.get("lastName"));
	    	profileValue.put("lastName", editProfile.value);
			break;
		case 4:
			editProfile.value = currentUser.get("zip")==null?"":String.valueOf(currentUser.get("zip"));
	    	profileValue.put("zip", editProfile.value);
			break;
		case 5:
			editProfile.value = currentUser.get("city")==null?"":String.valueOf(currentUser.get("city"));
	    	profileValue.put("city", editProfile.value);
			break;
		case 7:
			editProfile.value = String.valueOf(currentUser.get("dob"));
			// The stored dob must be a Date and is shown as dd.MM.yyyy; when it is absent the
			// resource default is used, with "-" swapped for the format pattern.
			Date dobDate = (Date)currentUser.get("dob");
        		if (dobDate != null)
        		editProfile.value = new SimpleDateFormat("dd.MM.yyyy").format(dobDate);
        		else
        		editProfile.value = rightList[i];
        		if (editProfile.value.equals("-"))
        			editProfile.value = "dd.MM.yyyy";
        		
			profileValue.put("dob", editProfile.value);
			break;
		case 8:
			editProfile.value = currentUser.get("gender")==null?"female":String.valueOf(currentUser.get("gender"));
	    	profileValue.put("gender", editProfile.value);
			break;

		default:
			
			break;
		}
    	 
    	 // Rows the switch skips (0, 3, 6 and any past 8) take their resource default text while
    	 // value is still null.
    	 if (editProfile.value == null )
    		 editProfile.value = rightList[i];
    	 editProfileList.add( editProfile );
    	
    	 }
    	icons.recycle();
    	
    }
    

    
    
    public void updateUserProfile(HashMap<String, String> valMap){
    	
    	// An unparseable dob, such as the placeholder dd.MM.yyyy, leaves dob out of the update, so
    	// the stored date is kept.
    	SimpleDateFormat sdf1 = new SimpleDateFormat("dd.MM.yyyy");
        Date dobDate = null;
        try {
        	dobDate = sdf1.parse(valMap.get("dob"));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
		ParseUser.getCurrentUser().put( "firstName", valMap.get("firstName") );
		 ParseUser.getCurrentUser().put( "lastName",valMap.get("lastName") );
		 ParseUser.getCurrentUser().put( "zip", valMap.get("zip") );
		 ParseUser.getCurrentUser().put( "city",valMap.get("city") );
		 if (dobDate != null){
			ParseUser.getCurrentUser().put( "dob", dobDate );
		 }
		 // An empty or missing gender is saved as female.
		 if(valMap.get("gender")!=null && valMap.get("gender").length() > 0){
		 ParseUser.getCurrentUser().put( "gender", valMap.get("gender") );
		 }else{
			 ParseUser.getCurrentUser().put( "gender", "female" );
		 }
		 // Only a present lat triggers the geo point, and then lng must be present too; both must
		 // be decimal strings.
		 if(valMap.get("lat") != null){
			 ParseGeoPoint geoPoint = new ParseGeoPoint(Double.parseDouble(valMap.get( "lat" )), Double.parseDouble(valMap.get( "lng")));
			 ParseUser.getCurrentUser().put( "addressGeoPoint", geoPoint );
		 }
	        

		    // The listener is called on both outcomes, with null after a successful save and with
		    // the exception otherwise.
		    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
		        @Override
		        public void done(com.parse.ParseException e) {
		            if (e == null) {
		            	listener.didProfileUdateCompleted(e);
		            } else {
		            	listener.didProfileUdateCompleted(e);
		            }
		        }
		    });
    }
    
    
    
    /**
     * Formats a date as dd.MM.yyyy in the device's default time zone, or returns "" for null.
     */
    public String getLocalDate(Date date){

 	   SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

 	   sdf.setTimeZone(TimeZone.getDefault());
 	   if(date == null)
 		return "";
 	   
 	    DateFormat.getDateFormat (this.currentAct);
 	    
 	    return sdf.format(date) ;
 	}
}
