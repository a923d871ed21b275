/*
 * Builds a referral history row either from plain values or from a Parse referral object. The
 * second constructor derives the inviter's display name, the confirmation flag and the amount. It
 * also builds a label that combines the creation date in the device's date format with a phrase
 * chosen by inviteType.
 */
package com.lornelia.model;

import android.content.Context;
import android.text.format.DateFormat;

import com.airbons.airbon.R;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class InviteHistoryModel {
    public String friendName;
    public Double amount;
    public boolean isConfirmed;
    public String invitedTypeStr;

    /**
     * Takes the description text as-is, so isConfirmed stays false.
     */
    public InviteHistoryModel(String friendName, String inviteDesc, Double amount){
        this.friendName = friendName;
        this.invitedTypeStr = inviteDesc;
        this.amount = amount;
    }

    public InviteHistoryModel(Context context, ParseObject referral){
        friendName = "";

        // The name falls back in order: first plus last name, then first name alone, then email,
        // then empty. For example, firstName "Ana" with no lastName gives "Ana". With no inviter,
        // the name stays "".
        if(referral.get("invitedBy")!=null) {
            ParseUser invitenUsr = ((ParseUser) referral.get("invitedBy"));
            if (invitenUsr.containsKey("firstName") && invitenUsr.containsKey("lastName")) {
                friendName = invitenUsr.getString("firstName") + " " + invitenUsr.getString("lastName");
            } else if (invitenUsr.containsKey("firstName")) {
                friendName = invitenUsr.getString("firstName");
            } else if(invitenUsr.containsKey("email")){
                friendName = invitenUsr.getString("email");
            }else {
                friendName = "";
            }
        }

        // These are read with the Parse getters, so a missing key yields false or 0.
        isConfirmed = referral.getBoolean("isConfirmed");
        amount = referral.getDouble("value");
        String inviteType = referral.getString("inviteType");

        // A null inviteType is treated as empty, which falls through to a label of the date alone.
        if(inviteType == null){
            inviteType = "";
        }

        // Takes the device's user-chosen date format from Android's DateFormat. The cast relies on
        // that result being a SimpleDateFormat.
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(context);

        // Convert to localized date format
        SimpleDateFormat simpleDate =  new SimpleDateFormat(dateFormat.toLocalizedPattern());
        simpleDate.setTimeZone(TimeZone.getDefault());
        String createdDate = simpleDate.format(referral.getCreatedAt());

        // Matching ignores case, so "HASINVITED" also selects history_you_invited. The chosen
        // phrase is joined to the date with a single space.
        if (inviteType.equalsIgnoreCase("invitedUser")) {
            invitedTypeStr = createdDate + " " + context.getString(R.string.history_got_invite_by);
        }else if (inviteType.equalsIgnoreCase("hasInvited")){
            invitedTypeStr = createdDate + " " + context.getString(R.string.history_you_invited);
        }else{
            invitedTypeStr = createdDate;
        }

    }

}
