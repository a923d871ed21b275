package com.lornelia.airbones.lornelia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.Adapters.HistoryAdapter;
import com.lornelia.Manager.HistoryManager;
import com.lornelia.model.HistoryModel;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

/**
 * The History screen (drawer row 1, a fragment shown by MainActivity.displayView): the user's
 * bons, newest first, loaded ten at a time through HistoryManager as the list is scrolled to its
 * end. A row opens HistoryDetailActivity; the scan button checks the required app version and
 * then opens SelectRestaurantActivity.
 */
public class HistoryActivity extends Fragment implements HistoryListener {

    /**
     * True while a page is being fetched, and kept true once the last page has arrived, so
     * HistoryScrollListener asks for no further page.
     */
    boolean isLoading;
    /** Optional extra scroll listener; HistoryScrollListener forwards scroll state changes to it. */
    AbsListView.OnScrollListener onScrollListener;

    private HistoryManager historyManager;
    private HistoryAdapter historyAdapter;
    private ListView historyListView;
    private TextView emptyText;
    private ProgressBar progressBar;
    private Button scanButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        Activity activity = getActivity();

        ((MyApplication) activity.getApplication()).trackingEvent("Opened History View");

        Typeface tf1 = Typeface.createFromAsset(activity.getAssets(), "fonts/proxima-nova-regular.ttf");

        historyListView = (ListView) rootView.findViewById(R.id.history_list);
        emptyText = (TextView) rootView.findViewById(R.id.history_empty_text);
        emptyText.setTypeface(tf1);
        emptyText.setVisibility(View.GONE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.history_progress);
        scanButton = (Button) rootView.findViewById(R.id.history_scan_btn);
        scanButton.setTypeface(tf1);
        scanButton.setOnClickListener(new HistoryScanClickListener(this));

        historyManager = new HistoryManager(activity, this);
        historyAdapter = new HistoryAdapter(activity);
        historyAdapter.setData(historyManager.historyList);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof HistoryModel) {
                    openHistoryDetail((HistoryModel) item);
                }
            }
        });

        // The first page is asked for here; the scroll listener is set afterwards, so its
        // immediate first call sees isLoading and does not ask for the same page again.
        isLoading = true;
        getHistoryList();
        historyListView.setOnScrollListener(new HistoryScrollListener(this));

        return rootView;
    }

    /**
     * Fetches the next page of bons; didFetchHistoryList reports it.
     */
    public void getHistoryList() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        historyManager.getHistoryFromParseWithIndex();
    }

    /**
     * Called by HistoryManager after each page. fetchCompleted is true when no further page
     * came (an empty page or an error): paging stops then.
     */
    @Override
    public void didFetchHistoryList(boolean fetchCompleted) {
        if (getActivity() == null || historyListView == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Cleared before the list changes, so the layout that follows may ask for the next page.
        isLoading = fetchCompleted;
        historyAdapter.setData(historyManager.historyList);

        if (historyManager.historyList.isEmpty() && fetchCompleted) {
            historyListView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the detail screen of one bon. HistoryDetailActivity reads the bon from its static
     * bonObj; the preview bitmap of an earlier bon is dropped so the new screen previews only its
     * own photo once downloaded.
     */
    private void openHistoryDetail(HistoryModel historyModel) {
        HistoryDetailActivity.bonObj = historyModel;
        ImagePreviewActivity.previewBitmap = null;
        Intent intent = new Intent(getActivity(), HistoryDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Scan button: fetches the current Parse config and opens SelectRestaurantActivity unless
     * this app's version is below requiredAndroidAppVersion, in which case a toast asks the user
     * to update.
     */
    public void checkCloudToEnableScan() {
        scanButton.setEnabled(false);
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                scanButton.setEnabled(true);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (e != null || config == null) {
                    // Offline: fall back to the last config fetched.
                    config = ParseConfig.getCurrentConfig();
                }
                Object required = (config != null) ? config.get("requiredAndroidAppVersion") : null;
                if (MainActivity.versionVal < MainActivity.parseVersion(required)) {
                    Toast.makeText(activity.getApplicationContext(),
                            getString(R.string.updateapp) + " " + required, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(activity, SelectRestaurantActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
    }
}
