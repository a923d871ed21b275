/*
 * Loads the current user's invite history from Parse in pages of 30, newest first, and wraps each
 * row in an InviteHistoryModel appended to historyList. index counts loaded pages and advances
 * only when a page returned rows, so after an empty or failed page the next call asks for the same
 * page again.
 */
package com.lornelia.Manager;

import android.app.Activity;

import com.lornelia.airbones.lornelia.HistoryListener;
import com.lornelia.model.InviteHistoryModel;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteHistoryManager  {
    private final Activity currentAct;
    public ArrayList<InviteHistoryModel> historyList;
    public ArrayList<HashMap> historyArray;
    public HistoryListener listener;
    private int recordsPerPage = 30;
    private int index = 0;
    public InviteHistoryManager(Activity currentAct,HistoryListener listener) {
        this.currentAct = currentAct;
        this.historyList = new ArrayList<InviteHistoryModel>();
        this.historyArray = new ArrayList<HashMap>();
        this.listener = listener;
    }
    /*Fetch Invite History*/
    public void getInviteHistoryFromParse()
    {
        ParseQuery query = ParseQuery.getQuery("InviteHistory");
        // Matches on the user object itself, not its id string, and include fetches the invitedBy
        // object along with each row.
        query.whereEqualTo("userId", ParseUser.getCurrentUser());
        query.include("invitedBy");
        query.setLimit(recordsPerPage);
        query.setSkip(index * recordsPerPage);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> inviteRows, ParseException e) {
                if (e == null)
                {
                    if(inviteRows.size() > 0)
                    {
                        index = index + 1;
                        for (ParseObject referral : inviteRows)
                        {
                            InviteHistoryModel historyModel = new InviteHistoryModel(currentAct,referral);
                            historyList.add(historyModel);
                        }
                        // Every outcome (rows, no rows or error) reports true; only the growth of
                        // historyList shows that rows arrived.
                        listener.didFetchHistoryList(true);
                    }
                    else
                    {
                        listener.didFetchHistoryList(true);
                    }
                } else {
                    listener.didFetchHistoryList(true);
                }
            }
        });

    }


}
