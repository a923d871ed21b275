/*
 * Queries the Parse "withdrawals" class for the current user's rows and turns each into a
 * WithdrawAmtListModel with a formatted amount, a dd.MM.yyyy date and a status id. The public list
 * is cleared and refilled in place on every fetch, so anything holding that same list instance
 * sees the new rows. With no signed-in user, the listener call is posted to the main looper
 * instead of querying, so it still runs after fetchWithdrawAmtList has returned, as on the query
 * path.
 */
package com.lornelia.Manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lornelia.model.WithdrawAmtListModel;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads the signed-in user's withdrawals (newest first) into withdrawAmtDetailList and always
 * reports back through WithdrawamtListListener.didFetchWithDrawList, later on the main thread.
 */
public class WithdrawAmtListManager {

    private final Activity currentAct;
    private final WithdrawamtListListener listener;

    /**
     * Always the same list instance; a fetch never replaces it.
     */
    public ArrayList<WithdrawAmtListModel> withdrawAmtDetailList;

    public WithdrawAmtListManager(Activity activity, WithdrawamtListListener listener) {
        this.currentAct = activity;
        this.listener = listener;
        this.withdrawAmtDetailList = new ArrayList<WithdrawAmtListModel>();
    }

    /**
     * Fetches the withdrawals of the current user. With nobody signed in or on an error the list
     * stays empty; the listener is called in every case.
     */
    public void fetchWithdrawAmtList() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            withdrawAmtDetailList.clear();
            // Posted rather than called directly, so the listener never runs inside
            // fetchWithdrawAmtList itself.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.didFetchWithDrawList();
                }
            });
            return;
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("withdrawals");
        query.whereEqualTo("userId", user.getObjectId());
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> rows, ParseException e) {
                // Cleared at the start of each answer, so repeated fetches never pile up rows and
                // a failed query leaves the list empty.
                withdrawAmtDetailList.clear();
                if (e == null && rows != null) {
                    // One formatter is built per answer and shared by all of its rows.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                    for (ParseObject row : rows) {
                        withdrawAmtDetailList.add(toModel(row, dateFormat));
                    }
                }
                listener.didFetchWithDrawList();
            }
        });
    }

    private WithdrawAmtListModel toModel(ParseObject row, SimpleDateFormat dateFormat) {
        WithdrawAmtListModel model = new WithdrawAmtListModel();

        String currency = row.getString("amountCurrency");
        if (currency == null) {
            // A row without amountCurrency is shown in euros.
            currency = "€";
        }
        // For example, amount 12.5 and "€" give "12.50 €", or "12,50 €" in a locale that uses a
        // decimal comma.
        model.withDrawAmt = String.format(Locale.getDefault(), "%.2f %s", row.getDouble("amount"), currency);

        Date date = row.getCreatedAt();
        // A row with no creation date gets an empty date text instead of a formatting error.
        model.withdrawnDate = date == null ? "" : dateFormat.format(date);

        // 1 accepted, 2 pending, anything else rejected
        if (row.getBoolean("isAccepted")) {
            // isAccepted is checked first, so a row flagged both accepted and rejected counts as
            // accepted.
            model.statusId = 1;
        } else if (row.getBoolean("isRejected")) {
            model.statusId = 3;
        } else {
            model.statusId = 2;
        }
        return model;
    }
}
