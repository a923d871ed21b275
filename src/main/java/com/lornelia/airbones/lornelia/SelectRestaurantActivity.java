/*
 * Shows a searchable, paged list of businesses and lets the user pick one before moving on to the
 * spin wheel screen. getLotteryBusinessList shows the progress dialog, sets isLoading and asks the
 * BusinessLotteryList manager for data. The manager reports back through didFetchCompleted with a
 * list, or with null when there is nothing to show. Scrolling to the bottom asks for another page
 * while the manager reports hasMoreData and no load is running. Tapping a row marks it selected,
 * and the action bar's done icon hands that business to SpinWheelActivity through the static
 * ParseLogedInUser.selectedBuisness.
 */
package com.lornelia.airbones.lornelia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.Adapters.SelectPlaceAdapter;
import com.lornelia.Manager.BuisnessListListener;
import com.lornelia.Manager.BusinessLotteryList;
import com.lornelia.model.BuisnessLocationmodel;
import com.lornelia.model.getBusinessLotteryModel;
import com.lornelia.utils.TypeFaceSpan;
import com.lornelia.utils.Utils;

import java.util.ArrayList;

public class SelectRestaurantActivity extends AirbonsBaseActivity implements BuisnessListListener {

    /**
     * Backing rows for the adapter. didFetchCompleted replaces this reference with the fetched
     * list, so every change is pushed to the adapter again through setData.
     */
    ArrayList<getBusinessLotteryModel> lotteryBusinessList = new ArrayList<>();
    /**
     * Guards the scroll trigger against starting a second page request. It is set true before each
     * fetch and cleared only in didFetchCompleted.
     */
    private boolean isLoading;
    private View noresultView;
    /**
     * When non-null, it receives every scroll event this screen's own listener gets.
     */
    private AbsListView.OnScrollListener onScrollListener;
    private LoadingView loadingView;
    private SelectPlaceAdapter mAdapter;
    private BusinessLotteryList businessLotteryListManager;
    private ListView selectPlaceList;
    private TextView searchCancel;
    private ProgressDialog progressDialog;
    private EditText inputSearch, inputSearchAddress;
    private Typeface tf1;
    private RelativeLayout layoutActionSearch, layoutSearchAddress;
    /**
     * List position of the selected row, or -1 when nothing is selected. Position p refers to
     * lotteryBusinessList index p - 1.
     */
    private int nCurSelectedIdx = -1;
    public String searchQuery = null;
    public String searchAddress = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_restaurant);
        ((MyApplication) getApplication()).trackingEvent("Opened SelectPlace View");
        nCurSelectedIdx = -1;
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        tf1 = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");
        Utils.setStausBarColor(getWindow());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.title_select_resrant));
        // The span covers the whole title, so the custom typeface applies to every character.
        s.setSpan(new TypeFaceSpan(this, "proxima-nova-regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        actionBar.setElevation(0);
        // OR-ing in DISPLAY_SHOW_CUSTOM keeps the home-as-up and title options already set while
        // enabling the custom done icon.
        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        ImageView imageView = new ImageView(actionBar.getThemedContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.done);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A 32dp square, converted to pixels for this screen's density and anchored to the right
        // edge, vertically centred.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Utils.getDP(32, metrics), Utils.getDP(32, metrics), Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        layoutParams.rightMargin = 40;
        imageView.setLayoutParams(layoutParams);
        actionBar.setCustomView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done icon needs a business already selected in the list.
                startSpinActivity(true);
            }
        });
        Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2), actionBar);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");
        noresultView = findViewById(R.id.noresult_lottery_view);
        noresultView.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.no_lottery_found_title)).setTypeface(typeface);
        ((TextView) findViewById(R.id.no_lottery_found_text)).setTypeface(typeface);

        selectPlaceList = (ListView) findViewById(R.id.list_view_select_restrnt);
        selectPlaceList.setOnItemClickListener(new PlaceItemClickListener());
        loadingView = new LoadingView(this);
        inputSearch = (EditText) findViewById(R.id.inputSearch);
        inputSearchAddress = (EditText) findViewById(R.id.inputSearchAddress);
        inputSearch.setTypeface(typeface);
        inputSearchAddress.setTypeface(typeface);
        // The footer is not selectable, so the loading row ignores taps. It is attached before
        // setAdapter because older ListView versions reject footers added after an adapter.
        selectPlaceList.addFooterView(loadingView, null, false);
        isLoading = false;
        // Passing this as the listener routes every fetch result to didFetchCompleted.
        businessLotteryListManager = new BusinessLotteryList(this, "", this);
        mAdapter = new SelectPlaceAdapter(this, lotteryBusinessList);
        selectPlaceList.setAdapter(mAdapter);
        selectPlaceList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(absListView, i);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                // load the next page once the end of the list is visible
                if (businessLotteryListManager.hasMoreData && isLoading == false && ((firstVisibleItem + visibleItemCount) == totalItemCount)) {
                    isLoading = true;
                    // Passes fullUpdate false, so the rows already shown are not cleared before
                    // the request.
                    getLotteryBusinessList(inputSearch.getText().toString().trim(), inputSearchAddress.getText().toString().trim(), false);
                }
            }
        });
        searchCancel = (TextView) findViewById(R.id.searchcancel);
        searchCancel.setTypeface(typeface);
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                inputSearch.setText("");
                inputSearchAddress.setText("");

                noresultView.setVisibility(View.INVISIBLE);
                lotteryBusinessList.clear();
                mAdapter.setData(lotteryBusinessList);
                // Removing and then re-adding leaves exactly one footer, even after a no-result
                // fetch has already removed it.
                selectPlaceList.removeFooterView(loadingView);
                selectPlaceList.addFooterView(loadingView, null, false);
                // Resets the manager's paging state before the unfiltered reload below.
                businessLotteryListManager.clearData();
                layoutSearchAddress.setVisibility(View.GONE);
                layoutActionSearch.setVisibility(View.GONE);
                getLotteryBusinessList("", "", true);
                inputSearch.clearFocus();
                inputSearchAddress.clearFocus();
                // Puts the current-location placeholder back after the field was emptied above.
                setupLocationText(true);
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait)); // Setting Message
        // The dialog is created once and only shown and hidden afterwards; onDestroy dismisses it.
        progressDialog.hide();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner

        // These layouts are looked up here, before any click or focus event can reach the
        // listeners above that use them.
        layoutActionSearch = (RelativeLayout) findViewById(R.id.layoutActionSearch);
        layoutSearchAddress = (RelativeLayout) findViewById(R.id.layoutSearchAddress);
        inputSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the keyword field reveals the address field and the search button.
                if (hasFocus == true) {
                    layoutSearchAddress.setVisibility(View.VISIBLE);
                    layoutActionSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        ((TextView) findViewById(R.id.actionSearch)).setTypeface(typeface);
        findViewById(R.id.actionSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paging footer is dropped for a search and is re-added only by the cancel
                // action.
                selectPlaceList.removeFooterView(loadingView);
                businessLotteryListManager.clearData();
                mAdapter.setData(lotteryBusinessList);
                // The address field normally holds the current-location placeholder, so this test
                // usually passes. getLotteryBusinessList then turns that placeholder into an empty
                // address.
                if (!inputSearch.getText().toString().isEmpty() || !inputSearchAddress.getText().toString().isEmpty()) {
                    getLotteryBusinessList(inputSearch.getText().toString().trim(), inputSearchAddress.getText().toString().trim(), true);
                }
                inputSearch.clearFocus();
                Utils.hideSoftKeyboard(SelectRestaurantActivity.this);
            }
        });
        // Runs before setupLocationText(true) at the end of onCreate, so the first fetch uses the
        // address field's initial layout text.
        loadFirstData();

        inputSearchAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (inputSearchAddress.getText().toString().length() == 0) {
                        setupLocationText(true);
                    } else if (inputSearchAddress.getText().toString().equalsIgnoreCase(getString(R.string.search_current_location))) {
                        setupLocationText(false);
                    }
                } else {
                    // On gaining focus, the placeholder is cleared so the user types into an empty
                    // field in the normal colour.
                    if (inputSearchAddress.getText().toString().equalsIgnoreCase(getString(R.string.search_current_location))) {
                        setupLocationText(false);
                    }
                }
            }
        });
        setupLocationText(true);
    }

    /**
     * true shows the current-location placeholder in its own colour; false empties the field and
     * uses the normal text colour.
     */
    private void setupLocationText(boolean isCurrentLoc) {
        if (isCurrentLoc) {
            inputSearchAddress.setText(R.string.search_current_location);
            inputSearchAddress.setTextColor(getResources().getColor(R.color.color_text_current_location));
        } else {
            inputSearchAddress.setText("");
            inputSearchAddress.setTextColor(getResources().getColor(R.color.color_text_normal));
        }
    }

    private void loadFirstData() {
        selectPlaceList.removeFooterView(loadingView);
        // A full update clears the rows and selection before the first request.
        getLotteryBusinessList(inputSearch.getText().toString().trim(), inputSearchAddress.getText().toString().trim(), true);
        inputSearch.clearFocus();
        Utils.hideSoftKeyboard(this);
    }

    /**
     * Copies the fields the detail screen needs into a new BuisnessLocationmodel and passes it
     * through a static field on BusinessViewActivity rather than the Intent.
     */
    public void showBusinessViewSCreen(getBusinessLotteryModel business) {
        BuisnessLocationmodel model = new BuisnessLocationmodel();
        model.name = business.name;
        model.display_address = business.display_address;
        model.priceKey = business.priceKey;
        model.odds = business.odds;
        model.location = business.location;

        model.lati = business.lati;
        model.longt = business.longt;
        model.distance = business.distance;
        BusinessViewActivity.buisnessLocationmodel = model;
        Intent intent = new Intent(this, BusinessViewActivity.class);
        startActivity(intent);
    }

    public void startSpinActivity(boolean withSelectedBusiness) {
        getBusinessLotteryModel businessLotteryModel = null;
        // Takes the first row whose selected flag equals "yes", ignoring case. With none, a toast
        // asks for a selection and no screen opens.
        if (withSelectedBusiness) {
            for (getBusinessLotteryModel bs : lotteryBusinessList) {
                if (bs.selected.equalsIgnoreCase("yes")) {
                    businessLotteryModel = bs;
                    break;
                }
            }
            if (businessLotteryModel == null) {
                Toast.makeText(this, getString(R.string.Please_select_buisness_), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, SpinWheelActivity.class);
            ParseLogedInUser.selectedBuisness = businessLotteryModel;
            System.out.println(ParseLogedInUser.selectedBuisness.toString());
            startActivity(intent);
        } else {
            // Continuing without a business goes through a confirmation. Only the positive button
            // proceeds; the negative button has no listener and just closes the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.continue_without_buisness_alert_title))
                    .setMessage(getString(R.string.continue_without_buisness_alert_msg))
                    .setNegativeButton(getString(R.string.searchcancel), null)
                    .setPositiveButton(getString(R.string.continue_without_buisness_proceed_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startSpinWithoutBusiness();
                        }
                    }).create();
            alertDialog.show();
            ((TextView) alertDialog.findViewById(android.R.id.message)).setTypeface(tf1);
        }
    }

    public void startSpinWithoutBusiness() {
        Intent intent = new Intent(this, SpinWheelActivity.class);
        // Clears any earlier selection, so the spin screen sees no business.
        ParseLogedInUser.selectedBuisness = null;
        startActivity(intent);
    }

    @Override
    public void didFetchCompleted(Object result) {
        // null means no more data. The footer is removed, and the empty view appears only if no
        // rows are listed at all.
        if (result == null) {
            selectPlaceList.removeFooterView(loadingView);
            if (lotteryBusinessList.size() <= 0) {
                noresultView.setVisibility(View.VISIBLE);
            }
        } else {
            noresultView.setVisibility(View.INVISIBLE);
            // Unchecked cast. From here on this activity holds the result object itself, so later
            // clear() calls empty that same list.
            lotteryBusinessList = (ArrayList<getBusinessLotteryModel>) result;
            mAdapter.setData(lotteryBusinessList);
        }
        // Clearing the flag re-enables paging from the scroll listener.
        isLoading = false;
        progressDialog.hide();
    }

    @Override
    public void onBackPressed() {
        // Goes up to the parent activity declared for this screen, then plays the right-side
        // transition.
        NavUtils.navigateUpFromSameTask(this);
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is only hidden while the screen lives; it goes with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    public void getLotteryBusinessList(String keyword, String address, boolean fullUpdate) {
        // A full update drops the rows and the selection before the new request.
        if (fullUpdate) {
            // The cleared list holds no selection.
            nCurSelectedIdx = -1;
            lotteryBusinessList.clear();
            mAdapter.setData(lotteryBusinessList);
        }
        progressDialog.show();
        isLoading = true;

        // The current-location placeholder becomes an empty address for the manager.
        String addressToSearch = (address.equalsIgnoreCase(getString(R.string.search_current_location))) ? "" : address;
        businessLotteryListManager.getDataFromParse(keyword, addressToSearch);
    }

    public void setSelectedList(int pos) {
        // Guards against a stored position beyond the list. The tapped position maps to data index
        // pos - 1.
        if (nCurSelectedIdx > lotteryBusinessList.size()) {
            return;
        }
        int index = pos - 1;
        getBusinessLotteryModel temp = lotteryBusinessList.get(index);

        // only participating or already bought businesses can be selected
        if (!temp.isParticipating && !temp.setBuy.equalsIgnoreCase("done")) {
            return;
        }

        temp.selected = "yes";
        // Removing and re-inserting at the same index keeps the order unchanged.
        lotteryBusinessList.remove(index);
        lotteryBusinessList.add(index, temp);
        // -1 means no previous selection, and tapping the same row again skips the reset. Example:
        // the previous selection was 1 and row 3 is tapped, so index 2 becomes "yes", index 0
        // becomes "no", and nCurSelectedIdx becomes 3.
        if (nCurSelectedIdx > 0 && nCurSelectedIdx != pos) {
            getBusinessLotteryModel temp2 = lotteryBusinessList.get(nCurSelectedIdx - 1);
            temp2.selected = "no";
            lotteryBusinessList.remove(nCurSelectedIdx - 1);
            lotteryBusinessList.add(nCurSelectedIdx - 1, temp2);
        }
        nCurSelectedIdx = pos;
        // Redraws the rows so the selection change shows.
        mAdapter.notifyDataSetChanged();
    }

    private class PlaceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the first row continues without a business
            if (position == 0) {
                // Position 0 has no entry in lotteryBusinessList; tapping it asks whether to
                // continue without a business.
                startSpinActivity(false);
            } else {
                setSelectedList(position);
            }
        }
    }
}
