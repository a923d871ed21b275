/*
 * Fetches the current user's balance through the Parse cloud function getBalanceForUser and
 * reports it to a CurrentBalanceListener. isFetchingBalance is true from construction until the
 * callback runs. currentBalAmt holds the last successful result, or its initial text before any
 * fetch succeeds.
 */
package com.lornelia.model;

import android.content.Context;

import com.lornelia.Manager.CurrentBalanceListener;
import com.lornelia.airbones.lornelia.MainActivity;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class CurrentBalance {
        Context context;
        public  String currentBalAmt = "0,0€";
        /**
         * Set true again in the constructor and cleared only in the fetch callback, on both
         * success and error.
         */
        public boolean isFetchingBalance = true;
        public CurrentBalanceListener listener;

        public  CurrentBalance(Context context , CurrentBalanceListener listener){
            isFetchingBalance = true;
            this.listener = listener;
            this.context = context;
        }


    /**
     * A logged-in Parse user is identified by objectId under "userId". Otherwise MainActivity.uuid
     * is sent as "uniqueIdentifier". Exactly one of these two keys is sent.
     */
    public  void fetchBalance(){


            Map<String, String> params = new HashMap<String, String>();

            String uuid =  MainActivity.uuid;

            if (ParseUser.getCurrentUser()!=null) {

                params.put("userId", ParseUser.getCurrentUser().getObjectId());

            } else {
                params.put("uniqueIdentifier", uuid);
            }

            ParseCloud.callFunctionInBackground("getBalanceForUser", params, new FunctionCallback<Map<String, String>>() {
                public void done(Map<String, String> response, ParseException error) {
                    isFetchingBalance = false;
                    if (error == null) {

                        // String.valueOf turns a missing "verified" entry into the text "null".
                        currentBalAmt = String.valueOf(response.get("verified"));

                        listener.didFetchBalance(CurrentBalance.this.currentBalAmt);

                    } else {
                        // An error leaves currentBalAmt unchanged and reports the literal "0,00"
                        // instead.
                        listener.didFetchBalance("0,00");
                    }

                }

            });

    }



}
