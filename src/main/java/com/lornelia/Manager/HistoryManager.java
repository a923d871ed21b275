/*
 * Loads the signed-in user's or this device's bon history from Parse one page at a time, attaches
 * the matching business records, and reports each page to a listener. Each call runs two chained
 * background queries: bons first, then the businesses their BussinessId values point to. Matched
 * pairs are appended as HistoryModel entries to historyList, which accumulates across pages. index
 * counts pages already loaded, so the next call continues after them.
 */
package com.lornelia.Manager;

import android.app.Activity;

import com.lornelia.airbones.lornelia.HistoryListener;
import com.lornelia.airbones.lornelia.MainActivity;
import com.lornelia.model.HistoryModel;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class HistoryManager  {
    private final Activity currentAct;
    public ArrayList<HistoryModel> historyList;
    public ArrayList<HashMap> historyArray;
    public HistoryListener listener;
    /**
     * Page size. Together with index it sets the skip: index 2 skips 20 rows and returns rows 21
     * to 30, newest first.
     */
    private int recordsPerPage = 10;
    private int index = 0;
    public HistoryManager(Activity currentAct, HistoryListener listener) {
        this.currentAct = currentAct;
        this.historyList = new ArrayList<HistoryModel>();
        this.historyArray = new ArrayList<HashMap>();
        this.listener = listener;
    }
    /*Get History from Parse, one page of recordsPerPage at a time*/
    public void getHistoryFromParseWithIndex()
    {
        final String uuid = MainActivity.uuid;

        ParseQuery query = ParseQuery.getQuery("bons");
        // Signed-in users see bons carrying their user id; otherwise only bons tagged with this
        // device's uuid that were never linked to a user.
        if(ParseUser.getCurrentUser() !=null)
        {
            query.whereEqualTo("userId", ParseUser.getCurrentUser().getObjectId());
        }
        else
        {
            query.whereEqualTo("uniqueIdentifier", uuid);
            query.whereDoesNotExist("userId");
        }

        query.setLimit(recordsPerPage);
        query.setSkip(index*recordsPerPage);
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> bonobjects, ParseException e) {
                if (e == null)
                {
                    // An empty page means there is no more history; it is reported with true, the
                    // same flag used for errors.
                    if(bonobjects.size() > 0)
                    {
                        ArrayList bonBussId = new ArrayList();
                        for (ParseObject bon : bonobjects)
                        {
                            // Bons without a BussinessId are left out of the lookup and later get
                            // an empty business.
                            if (bon.get("BussinessId") != null)
                            {
                                bonBussId.add(String.valueOf(bon.get("BussinessId")));
                            }
                        }
                        HistoryManager.getSort(bonBussId);
                        ParseQuery query = ParseQuery.getQuery("businesses");
                        // One page holds at most 10 bons, so at most 10 ids are looked up, well
                        // under this limit of 1000.
                        query.setLimit(1000);
                        query.whereContainedIn("yelpBusinessId", bonBussId);
                        query.findInBackground(new FindCallback<ParseObject>() {
                            public void done(List<ParseObject> businessobjects, ParseException e) {
                            if (e == null)
                            {
                                // index advances only once the page is shown, so a failed
                                // lookup asks for the same page again.
                                index = index + 1;
                                for (ParseObject bon : bonobjects)
                                {
                                    boolean found = false;
                                    // Find Buisness ID in Buisness Array
                                    for (ParseObject buisness : businessobjects)
                                    {
                                        // Ids are compared as text ignoring case; a bon is added
                                        // once for each business row that matches.
                                        if (String.valueOf(bon.get("BussinessId")).equalsIgnoreCase(String.valueOf(buisness.get("yelpBusinessId"))))
                                        {
                                            HistoryModel historyModel = new HistoryModel();
                                            historyModel.bon = bon;
                                            historyModel.buisness = buisness;
                                            historyList.add(historyModel);
                                            found = true;
                                        }
                                    }

                                    // Unmatched bons get a fresh, empty businesses object rather
                                    // than null, so the detail screen shows its unknown-business
                                    // text for them.
                                    if (!found)
                                    {
                                        HistoryModel historyModel = new HistoryModel();
                                        historyModel.bon = bon;
                                        historyModel.buisness = new ParseObject("businesses");
                                        historyList.add(historyModel);
                                    }
                                }
                                // false after a page was appended; true for an empty page or a
                                // failed query.
                                listener.didFetchHistoryList(false);
                            }
                            else
                            {
                                listener.didFetchHistoryList(true);
                            }
                            }
                        });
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

    /*Sorting Array values*/
    public static TreeSet getSort(ArrayList bonBussId)
    {
        // Returns a sorted copy with duplicates removed and leaves the given list unchanged. Its
        // elements must be mutually comparable; here they are strings.
        return new TreeSet(bonBussId);
    }



}
