/*
 * Pages through the cloud function getBusinessesForLottery ten businesses at a time and turns each
 * reply into lottery models appended to one growing list. The device location is read once, in the
 * constructor. Each call to getDataFromParse sends either the address or that location, plus an
 * optional keyword and a page offset. A non-empty page advances the page counter and hands the
 * whole list to the listener; an empty page or an error clears hasMoreData. clearData resets the
 * paging and empties the list before a new search.
 */
package com.lornelia.Manager;

import android.content.Context;
import android.location.Location;

import com.lornelia.airbones.lornelia.GPSTracker;
import com.lornelia.model.getBusinessLotteryModel;
import com.lornelia.utils.Utils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BusinessLotteryList{
	private final Location location;
	BuisnessListListener listner;
	/**
	 * Page size, sent as limit and used to turn the page counter into a row offset.
	 */
	static int kSearchLimit = 10;
	public boolean hasMoreData;
	
	public String searchTerm;
	public String searchAddress;

	/**
	 * Count of non-empty pages received so far, not a row index.
	 */
	int currentPageOffset;
	public ArrayList< getBusinessLotteryModel > businessLotteryList = new ArrayList< getBusinessLotteryModel > ();
	
	private Context context;
	public BusinessLotteryList(Context context,String term,BuisnessListListener lis)
	{
		
		hasMoreData = true;
		searchTerm=term;
		currentPageOffset=0;
		this.context=context;
		this.listner=lis;
		location = new GPSTracker(context).getLocation();
		
	}

	public void clearData()
	{
		searchAddress = "";
		hasMoreData = true;
		currentPageOffset = 0;
		searchTerm = "";
	    if(businessLotteryList != null){
	    	businessLotteryList.clear();
	    }
	    
	}

	public void getDataFromParse(String searchTerm,String searchAddress) {
		 // With no location, term or address there is nothing to search, so the listener gets null
		 // at once and no request is made.
		 if (location==null && searchTerm.equalsIgnoreCase("") && searchAddress.equalsIgnoreCase("")) {
			 listner.didFetchCompleted(null);
			 return;
		 } 
		 this.searchTerm=searchTerm;
		 this.searchAddress=searchAddress;
		 final Map<String, String> params = new HashMap<String, String>();

		// A typed address wins over the device location; only one of the two is sent.
		if(this.searchAddress.length() > 0){
			params.put("address",this.searchAddress);
		} else if(location!=null){
			params.put("ll",String.format("%s,%s", String.valueOf(location.getLatitude()),String.valueOf(location.getLongitude())));
		}
		params.put("limit",String.valueOf(kSearchLimit));
		params.put("category_filter","restaurants");
		params.put("sort","1");
		params.put("radius_filter","2500");
        if(this.searchTerm.equalsIgnoreCase("") == false)
        {	
        	params.put("keyword",this.searchTerm);
        }
        // Offset is pages times page size: after two non-empty pages it is 20.
        params.put("offset",String.valueOf(currentPageOffset*kSearchLimit));
        System.out.println("Search params"+params.toString());
        ParseCloud.callFunctionInBackground("getBusinessesForLottery", params, new FunctionCallback<Map<Object,Object>>() {

			@Override
			public void done(Map<Object, Object> map, ParseException e) {
				if (e == null) {
					System.out.println("objectsss"+map.get("businesses").toString());
					 ArrayList<Map> responseList = (ArrayList<Map>) map.get("businesses");
				// The counter only moves on a non-empty page, so a repeat call after an empty page
				// asks for the same offset again.
				if(responseList.size() > 0) {
					currentPageOffset++;
					for(Map currentObj : responseList) {

						getBusinessLotteryModel lotteryListModel = new getBusinessLotteryModel();
						
						if (currentObj.get("name") != null)
						{
							lotteryListModel.name=String.valueOf(currentObj.get("name"));
						}
						else
						{
							lotteryListModel.name="";
						}
						if (currentObj.get("location") != null)
						{
							lotteryListModel.location=(HashMap) currentObj.get("location");
						}
						else
						{
							lotteryListModel.location=null;
						}
						if (lotteryListModel.location != null) {
							// A location map is expected to carry a coordinate map with both
							// numbers present as Doubles.
							HashMap locMap = (HashMap)lotteryListModel.location.get("coordinate");
							lotteryListModel.longt = (Double) locMap.get("longitude");
							lotteryListModel.lati = (Double) locMap.get("latitude");
							lotteryListModel.arrDisplayAddress=(ArrayList) lotteryListModel.location.get("display_address");
							lotteryListModel.arrAddress=(ArrayList) lotteryListModel.location.get("address");
							lotteryListModel.city=String.valueOf(lotteryListModel.location.get("city"));
							lotteryListModel.address=String.valueOf(lotteryListModel.location.get("address"));
							// The first two display lines are joined with a space, so lines A and
							// B give "A B"; a single line is used alone, and an empty list leaves
							// the field unset.
							if(lotteryListModel.arrDisplayAddress.size()>1)
								lotteryListModel.display_address=lotteryListModel.arrDisplayAddress.get(0)+" "+lotteryListModel.arrDisplayAddress.get(1);
							else if(lotteryListModel.arrDisplayAddress.size()>0)
								lotteryListModel.display_address=lotteryListModel.arrDisplayAddress.get(0);

						}
						if(currentObj.get("distance")!=null){
							// The server distance is rounded to a whole number first, so 1234.6
							// becomes "1235" before Utils.decimalFormatter formats it.
							lotteryListModel.distance= String.valueOf(Math.round(((Number)currentObj.get("distance")).doubleValue()));
							lotteryListModel.distance=Utils.decimalFormatter(Double.parseDouble(lotteryListModel.distance));
						}else{
							if(location!=null){
							// Without a server distance, it is computed from the device location
							// to the business coordinates and printed with no decimals.
							lotteryListModel.distance = String.format("%.0f",Utils.distance(location.getLatitude(), location.getLongitude(), lotteryListModel.lati, lotteryListModel.longt));
							}else{
								lotteryListModel.distance="0";
							}
						}
						if(currentObj.get("id")!=null)
						{
							lotteryListModel.businessId=String.valueOf(currentObj.get("id"));
						}
						else
						{
							lotteryListModel.businessId="";
						}
						if(currentObj.get("isParticipating") != null)
						{
							// The value is read through toString, so Boolean true and the string
							// "TRUE" both count as participating.
							lotteryListModel.isParticipating = Boolean.parseBoolean(currentObj.get("isParticipating").toString());
						}
						else
						{
							lotteryListModel.isParticipating = false;
						}
						
						if(currentObj.get("bidValidUntilAtLeast") != null)
						{
							lotteryListModel.bidValidUntilAtLeast = (Date) currentObj.get("bidValidUntilAtLeast");
						}
						if(currentObj.get("currentBid") != null)
						{
							lotteryListModel.currentBid = String.valueOf(currentObj.get("currentBid"));
						}else
						{
							lotteryListModel.currentBid="";
						}
						if(currentObj.get("hasBetterOdds") !=null)
						{
							lotteryListModel.hasBetterOdds = Boolean.parseBoolean(currentObj.get("hasBetterOdds").toString());
						}else
						{
							lotteryListModel.hasBetterOdds = false;
						}
						if(currentObj.get("priceKey")!=null)
						{
							lotteryListModel.priceKey=String.valueOf(currentObj.get("priceKey"));
						}else
						{
							// A missing price key falls back to this marker value.
							lotteryListModel.priceKey="DEFAULT_PRICEKEY";
						}
						if(currentObj.get("odds")!=null)
						{
							lotteryListModel.odds=String.valueOf(currentObj.get("odds"));
						}else
						{
							lotteryListModel.odds="";
						}
						
						
						// Every new row starts unselected and not marked for buying.
						lotteryListModel.selected="no";
						lotteryListModel.setBuy="no";
					businessLotteryList.add(lotteryListModel);

					}
					// The listener receives the same list object each time, now holding all pages
					// fetched so far.
					listner.didFetchCompleted(businessLotteryList);

				}
				else{
					hasMoreData = false;
					listner.didFetchCompleted(businessLotteryList);

				}
			}else{
				// error in sync
				hasMoreData = false;
				// On an error the listener gets null rather than the list, and paging stops.
				listner.didFetchCompleted(null);
			}

		}
        	
        	
        });
		
		
	}

}
