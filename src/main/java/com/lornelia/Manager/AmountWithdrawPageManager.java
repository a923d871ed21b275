/*
 * Asks a Parse cloud function for the balance of a user or installation and turns the reply into
 * one model entry. The entry is appended to the public list, and then the listener is told to read
 * it. The listener also fires on an error, with nothing added.
 */
package com.lornelia.Manager;

import android.app.Activity;

import com.lornelia.airbones.lornelia.MainActivity;
import com.lornelia.model.AmountWithdrawModel;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AmountWithdrawPageManager {
	private final Activity currentAct;
	private final AmountWithdrawPageListener listener;
	// Amount Withdraw View
	public ArrayList< AmountWithdrawModel > amountWithdrawModelArrayList;
	
	/**
	 * constructor for  AmountWithdrawPageManager
	 * @param activity
	 * @param listener
	 */
	public AmountWithdrawPageManager (Activity activity,AmountWithdrawPageListener listener) {
		this.currentAct = activity;
		this.amountWithdrawModelArrayList = new ArrayList< AmountWithdrawModel > ();
		this.listener = listener;
	    	
	    }
	
	/**
	 * Fetch the balance of the current user, or of this installation when nobody is logged in
	 */
	public void fetchAmountOfUser(){
    	Map<String, String> params = new HashMap<String, String>();
	    
    	String installationID = MainActivity.uuid;
	    
	    // A logged-in user is identified by object id; the installation id is sent only when no
	    // user is logged in, never both.
	    if (ParseUser.getCurrentUser() !=  null) {
	    	params.put( "userId", ParseUser.getCurrentUser().getObjectId());
					
				} else {
					params.put( "uniqueIdentifier",installationID);
				}
	    
	    ParseCloud.callFunctionInBackground("getBalanceForUser", params, new FunctionCallback<Map<String,Object>>() {
			
			@Override
			public void done(Map<String, Object> object, ParseException e) {
				
				if (e == null) {
					AmountWithdrawModel amountWithdrawModel = new AmountWithdrawModel();
					// Each figure is read through its string form, so 12.5 or "12.5" both give
					// 12.5 and a missing key gives 0; a non-numeric string throws
					// NumberFormatException.
					amountWithdrawModel.balance = object.get("verified")==null? 0 : Double.parseDouble(String.valueOf(object.get("verified")));
					amountWithdrawModel.blockedBalance = object.get("unverified")==null? 0 : Double.parseDouble(String.valueOf(object.get("unverified")));
					// The payout starts as the whole verified balance; the unverified part is kept
					// apart.
					amountWithdrawModel.payoutAmount = amountWithdrawModel.balance;
					// Entries are never cleared, so a second fetch leaves two models in the list.
					amountWithdrawModelArrayList.add(amountWithdrawModel);
					listener.didFetchAmountWithdrawList();
					} else {
						listener.didFetchAmountWithdrawList();
					}

			}
		});

	    }

}
