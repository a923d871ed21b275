/*
 * Runs one search of the cloud function getBusinessesCloseBy as soon as it is constructed and
 * turns every returned business into a location model. The location, address and restaurant name
 * given to the constructor are each sent when present, with fixed category, sort and radius
 * filters and no paging. The listener receives the filled list on success, and null on an error or
 * when there is nothing to search by.
 */
package com.lornelia.Manager;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.lornelia.airbones.lornelia.GPSTracker;
import com.lornelia.model.BuisnessLocationmodel;
import com.lornelia.utils.Utils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CloseByList {
	
	private Location location;
	BuisnessListListener listner;
	public ArrayList<BuisnessLocationmodel> businessCloseByList = new ArrayList<BuisnessLocationmodel>();
	private Context context;
	
	
	private String address,restaurantName;
	
	/**
	 * Address and restaurantName must not be null; an empty string means that filter is unused.
	 */
	public CloseByList(Context context,Location loc,String address,String restaurantName,BuisnessListListener lis)
	{
		this.context=context;
		this.listner=lis;
		new GPSTracker(context);
		this.address=address;
		this.restaurantName=restaurantName;
		location=loc;
		// With no location, address or name, the listener gets null before this constructor
		// returns and no request is sent.
		if(location==null && address.equalsIgnoreCase("") && restaurantName.equalsIgnoreCase("")){
			listner.didFetchCompleted(null);
		}else{
			getDataFromParse();
		}
	}
	
	public void getDataFromParse() {
		
		
		Map<String, String> params = new HashMap<String, String>();

		// Unlike the lottery search, location, address and keyword are independent here, so one
		// request may carry all three.
		if(location!=null){
			params.put("ll",String.format("%s,%s", String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude())));
		}
		if(address.equalsIgnoreCase("")==false){
			params.put("address",address);
		}
		if(restaurantName.equalsIgnoreCase("")==false){
			params.put("keyword",restaurantName);
		}
		params.put("category_filter","restaurants");
		params.put("sort","1");
		params.put("radius_filter","2500");
        
        ParseCloud.callFunctionInBackground("getBusinessesCloseBy", params, new FunctionCallback<Map<Object,Object>>() {

			@Override
			public void done(Map<Object, Object> map, ParseException e) {
				if (e == null) {
					System.out.println("response"+map.get("businesses"));
					// The reply must hold a "businesses" list; each entry is a map read with
					// optional keys.
					ArrayList<Map> responseList = (ArrayList<Map>)map.get("businesses");
					
					Log.d("SearchBusiness", "Search Result : "+responseList.size());
					
					for(Map currentObj : responseList) {

						BuisnessLocationmodel businessObj = new BuisnessLocationmodel();
						
						if(currentObj.containsKey("name") && currentObj.get("name") != null){
							businessObj.name=String.valueOf(currentObj.get("name"));
						}
						else{businessObj.name="";}
						
						if (currentObj.containsKey("location") && currentObj.get("location") != null){
							businessObj.location=(HashMap) currentObj.get("location");

						}
						else{businessObj.location=null;}
						
						if (businessObj.location != null) {
							if(businessObj.location.containsKey("coordinate")){
								HashMap locMap = (HashMap)businessObj.location.get("coordinate");
								
								// Missing coordinates become 0.0, and those zeros feed the local
								// distance fallback below.
								businessObj.longt = locMap.containsKey("longitude")?(Double)locMap.get("longitude"):0.00d;
								businessObj.lati = locMap.containsKey("latitude")?(Double)locMap.get("latitude"):0.00d;
								}
							else{
								businessObj.longt =0.00d;
								businessObj.lati =0.00d;
							}
							businessObj.city=businessObj.location.containsKey("city")?String.valueOf(businessObj.location.get("city")):"";
							businessObj.address=businessObj.location.containsKey("address")?String.valueOf(businessObj.location.get("address")):"";
							// The display address joins its first two lines with a space; an empty
							// list leaves the field unset, while a missing key gives "".
							if(businessObj.location.containsKey("display_address")){
								ArrayList displayadd=(ArrayList)businessObj.location.get("display_address");
								if(displayadd.size()>0)
									businessObj.display_address=(String)displayadd.get(0);
								
								if(displayadd.size() > 1){
									businessObj.display_address=businessObj.display_address+" "+(String)displayadd.get(1);
								}
							}else{businessObj.display_address="";}

						}
						
						if(currentObj.get("distance")!=null){
							// The server distance is rounded before formatting, so 1234.6 becomes
							// "1235" first; a parse failure leaves distance as "".
							try{
							businessObj.distance= String.valueOf(Math.round(((Number)currentObj.get("distance")).doubleValue()));
							businessObj.distance=Utils.decimalFormatter(Double.parseDouble(businessObj.distance));
							}catch(NumberFormatException e1){
								businessObj.distance = "" ;
							}
						}else{
							if(location!=null){
							// Without a server distance, it is computed from the given location to
							// the business coordinates with no decimals, or set to "0" when no
							// location was given.
							businessObj.distance = String.format("%.0f",Utils.distance(location.getLatitude(), location.getLongitude(), businessObj.lati, businessObj.longt));
							}else{
							businessObj.distance="0";	
							}
						}
						
						if(currentObj.get("id") !=null){
							businessObj.businessId=String.valueOf(currentObj.get("id"));
						}else{
							businessObj.businessId="";
						}
						
						// Only a Boolean true counts here; the string "true" gives false, unlike
						// hasBetterOdds below, which parses any value's text.
						if(Boolean.TRUE.equals(currentObj.get("isParticipating"))){
							businessObj.isParticipating = true;
						}else{
							businessObj.isParticipating = false;
						}
						
						if(currentObj.get("bidValidUntilAtLeast") != null){
							businessObj.bidValidUntilAtLeast = (Date) currentObj.get("bidValidUntilAtLeast");
						}
						
						if(currentObj.get("currentBid")!=null){
							businessObj.currentBid = String.valueOf(currentObj.get("currentBid"));
						}else{
							businessObj.currentBid="";
						}
						
						if(currentObj.get("hasBetterOdds") !=null)
						{
							if(Boolean.parseBoolean(currentObj.get("hasBetterOdds").toString())==true)
								businessObj.hasBetterOdds=true;
							else
							businessObj.hasBetterOdds = false;
						}else{
							businessObj.hasBetterOdds = false;
						}
						
						if(currentObj.get("priceKey")!=null){
							businessObj.priceKey=String.valueOf(currentObj.get("priceKey"));
						}else{
							// A missing price key falls back to this marker value.
							businessObj.priceKey="DEFAULT_PRICEKEY";
						}
						
						if(currentObj.get("odds")!=null){
							businessObj.odds=String.valueOf(currentObj.get("odds"));
						}else{
							businessObj.odds="";
						}
						
						// Every new row starts unselected and not marked for buying.
						businessObj.selected="no";
						businessObj.setBuy="no";
						// Rows are only ever appended, so calling getDataFromParse again adds the
						// same businesses a second time.
						businessCloseByList.add(businessObj);
						
						
					}
					
					listner.didFetchCompleted(businessCloseByList);
					
				}
				else{
					// The error path hands the listener null, not the list.
					Log.e("GetListCloseByList", "Get List Bussiness error : "+e.getMessage());
					listner.didFetchCompleted(null);
				}
			}
        	
        	
        });

		
	}

}
