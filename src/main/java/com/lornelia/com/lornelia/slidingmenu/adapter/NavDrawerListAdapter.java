/*
 * Backs a navigation drawer list that shows one menu row per NavDrawerItem followed by a balance
 * footer. getCount reports one row more than the list holds, and getView treats the position equal
 * to the list size as that footer. The footer inflates balance_layout with the stored balance text
 * and a withdraw button. Every other position inflates custom_list_menu with that item's icon and
 * title. updateData swaps in a new list and balance and asks the list to redraw, so the footer
 * always reflects the latest call. Withdraw taps go to the listener passed in at construction.
 */
package com.lornelia.com.lornelia.slidingmenu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.Manager.LeftNavigationListener;
import com.lornelia.airbones.lornelia.MainActivity;
import com.lornelia.slidinmenu.model.NavDrawerItem;
import com.airbons.airbon.R;

import java.text.NumberFormat;
import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

    private Context         context;
	private ArrayList<NavDrawerItem> navDrawerItems;
    /**
     * Raw balance text from the last updateData call. It stays null until then, and the footer
     * shows null as "--".
     */
    String                  Balance;
    LeftNavigationListener  leftNavigationlistener;
    /**
     * Amount view of the most recently built footer, reassigned each time the footer row is
     * rendered.
     */
    TextView                balance_Amt;

	/**
	 * The MainActivity argument is stored as a LeftNavigationListener, so that activity must
	 * implement it.
	 */
	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems,MainActivity menuListener){
		this.context = context;
        this.leftNavigationlistener = menuListener;
		this.navDrawerItems = navDrawerItems;
	}

    public void updateData(ArrayList<NavDrawerItem> navDrawerItems, String balance){
        this.navDrawerItems = navDrawerItems;
        this.Balance = balance;
        // Makes the list call getView again for visible rows, so the footer re-reads Balance.
        notifyDataSetChanged();
    }

    
    @Override
	public int getCount() {
		// one extra row at the end for the balance footer
		return navDrawerItems.size()+1;
	}

	@Override
	public Object getItem(int position) {		
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions run from 0 to size, so position size is the extra footer row. For a list of 5
		// items, positions 0 to 4 are menu rows and 5 is the footer.
		if (position == navDrawerItems.size()) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored, so every call inflates a new view and loads the font again.
            View blanceview = mInflater.inflate(R.layout.balance_layout, null);

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/proxima-nova-regular.ttf");

            TextView title = (TextView) blanceview.findViewById(R.id.balance_title);
            title.setTypeface(typeface);
            title.setTextColor(Color.WHITE);

            balance_Amt = (TextView) blanceview.findViewById(R.id.balance_amt);
            // A null balance, or one containing "0,00", shows "--". Any other text is parsed as a
            // double and formatted with the default locale's currency format, so "12.5" shows as
            // 12.5 in that currency's style.
            if (Balance!= null) {
                if (!Balance.contains("0,00")) {
                    balance_Amt.setText(NumberFormat.getCurrencyInstance().format(Double.parseDouble(Balance)));
                } else {
                    balance_Amt.setText("--");
                }
            } else {
                balance_Amt.setText("--");
            }

            balance_Amt.setTypeface(typeface);

            balance_Amt.setTextColor(context.getResources().getColor(com.scanlibrary.R.color.action_bar_color));


            TextView copyRight = (TextView)  blanceview.findViewById(R.id.copyright);
            copyRight.setText(context.getString(R.string.current_cash));
            copyRight.setTypeface(typeface);
            copyRight.setTextColor(Color.argb(50,255,255,255));


            Button btndraw = (Button) blanceview.findViewById(R.id.withdraw_btn);
            btndraw.setTypeface(typeface);


            // Withdraw taps are forwarded to the listener given to the constructor.
            btndraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leftNavigationlistener.withdrawClickAction();
                }
            });
            return blanceview;
        } else {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View menuview = mInflater.inflate(R.layout.custom_list_menu, null);

            ImageView imgIcon = (ImageView) menuview.findViewById(com.facebook.R.id.icon);
            TextView txtTitle = (TextView) menuview.findViewById(com.facebook.R.id.title);

            // Positions below size map directly onto navDrawerItems, so the icon and title come
            // from the item at the same index.
            imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
            txtTitle.setText(navDrawerItems.get(position).getTitle());
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/proxima-nova-regular.ttf");
            txtTitle.setTypeface(typeface);
            txtTitle.setTextColor(Color.WHITE);
            return menuview;
        }
    }

    public void updateBalance(){

        if(balance_Amt !=null){

        }

    }
}
