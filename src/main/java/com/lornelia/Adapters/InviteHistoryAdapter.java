/*
 * Lists invitations, one row each with the friend's name, a euro amount, a status text and a
 * confirmed or waiting icon. When MainActivity.isEnableInviteCode is set, one footer row is added
 * after the data; it shows the current Parse user's object id as an invite code and opens the
 * share dialog when tapped. getCount and getViewTypeCount read that flag, and getItemViewType
 * marks position mData.size() as the footer.
 */
package com.lornelia.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.airbones.lornelia.MainActivity;
import com.lornelia.model.InviteHistoryModel;
import com.lornelia.utils.ShareInviteCodeManager;
import com.airbons.airbon.R;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;

public class InviteHistoryAdapter extends BaseAdapter {
    public ArrayList<InviteHistoryModel> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * The code shown in the footer row, which is the current user's object id.
     */
    private String inviteCode;
    private final Typeface tfSbold, tfBold, tf1;

    public InviteHistoryAdapter(Activity context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Requires a logged-in ParseUser, since getCurrentUser is dereferenced during
        // construction.
        inviteCode = ParseUser.getCurrentUser().getObjectId();

        tf1 = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-regular.ttf");

        tfBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-bold.ttf");

        tfSbold = Typeface.createFromAsset(this.context.getAssets(), "fonts/proxima-nova-semibold.ttf");
    }

    public void setData(ArrayList<InviteHistoryModel> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Only the position just past the data is the footer: with three models, positions 0 to 2 are
     * type 0 and position 3 is type 1. When the flag is off, getCount stops at mData.size(), so
     * type 1 never comes up.
     */
    public int getItemViewType(int position) {

        if (position == mData.size()) {
            return 1;
        } else {
            return 0;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Two types exist only while the footer is enabled, which matches the only case where
        // getItemViewType can return 1 for a shown position.
        if (MainActivity.isEnableInviteCode) {
            return 2;
        } else {
            return 1;
        }

    }

    @Override
    public int getCount() {
        // The extra slot is the footer row.
        if (MainActivity.isEnableInviteCode) {
            return mData.size() + 1;
        } else {
            return mData.size();
        }
    }

    /**
     * Not valid for the footer position, which has no model behind it; getView reads mData only
     * for type 0 rows.
     */
    @Override
    public InviteHistoryModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                View rowView;
                TextView lblAmount, lblFriendName, lblStatus;
                ImageView imgStatus;

                InviteHistoryModel model = mData.get(position);

                rowView = mInflater.inflate(R.layout.custom_row_invite_history, parent, false);
                lblAmount = (TextView) rowView.findViewById(R.id.lblAmount);
                lblFriendName = (TextView) rowView.findViewById(R.id.lblFriendName);
                lblStatus = (TextView) rowView.findViewById(R.id.lblStatus);
                imgStatus = (ImageView) rowView.findViewById(R.id.imgStatus);

                lblAmount.setTypeface(tfSbold);
                lblFriendName.setTypeface(tf1);
                lblStatus.setTypeface(tf1);

                lblFriendName.setText(model.friendName);
                lblFriendName.setSelected(true);
                // Always a euro sign followed by two decimals in the default locale, so 5.0 shows
                // as €5.00 or €5,00 depending on the locale's decimal separator.
                lblAmount.setText(String.format("€%.2f", model.amount));
                lblStatus.setText(model.invitedTypeStr);
                imgStatus.setImageResource(model.isConfirmed ? R.drawable.img_invite_status_ok
                        : R.drawable.img_invite_status_waiting);

                view = rowView;
                break;
            case 1: // invite code footer row
                rowView = mInflater.inflate(R.layout.custom_row_invite_history_bottom, parent, false);
                ParseConfig.getInBackground(new ConfigCallback() {

                    @Override
                    public void done(ParseConfig config, ParseException e) {
                        if (e == null && config != null) {
                            String newVersion = String.valueOf(config.get("requiredAndroidAppVersion"));
                            float newVersionnum = MainActivity.parseVersion(newVersion);
                        }
                    }
                });

                TextView lblProfileCode = (TextView) rowView.findViewById(R.id.lblProfileCode);
                lblProfileCode.setText(inviteCode);

                lblProfileCode.setTypeface(tf1);
                // Tapping the code opens the invite share dialog, built from the hosting Activity.
                lblProfileCode.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new ShareInviteCodeManager(context).showInviteDialog();
                    }
                });

                view = rowView;
                break;
            default:

                break;
        }
        view.requestLayout();
        return view;

    }

}
