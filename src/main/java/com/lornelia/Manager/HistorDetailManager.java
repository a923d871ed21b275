/*
 * Turns one history entry (a bon record plus an optional business record) into an ordered list of
 * display rows for a detail screen, then notifies the listener. fetchHistoryDetail reads fields of
 * both Parse objects and picks localized texts from HistoryDetailActivity.resources. It appends
 * rows tagged by cellTye: header 0, status 1, section title 2, reject reason 3, info map 4,
 * location 5. getLocalDate supplies the date part of the scan time. The list is public and only
 * grows, so the caller reads historyDetailList once didFetchHistoryDetail fires.
 */
package com.lornelia.Manager;

import android.app.Activity;
import android.text.format.DateFormat;

import com.lornelia.airbones.lornelia.HistoryDetailActivity;
import com.lornelia.model.HistoryDetailModel;
import com.lornelia.model.HistoryModel;
import com.airbons.airbon.R;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class HistorDetailManager {
    private final Activity currentAct;
    /**
     * Rows in display order. Each fetch appends to this list and nothing here clears it, so a
     * second fetch adds a second full set of rows.
     */
    public ArrayList<HistoryDetailModel> historyDetailList;
    /**
     * Maps ISO currency codes to their symbols for EUR, USD and GBP; it is filled once in the
     * constructor.
     */
    public HashMap<String, String> currencyCode = new HashMap<String, String>();
    private final HistoryDetailListener listener;

    public HistorDetailManager(Activity currentAct, HistoryDetailListener listener) {
        this.currentAct = currentAct;
        this.historyDetailList = new ArrayList<HistoryDetailModel>();
        this.listener = listener;
        currencyCode.put("EUR","€");
        currencyCode.put("USD","$");
        currencyCode.put("GBP","£");
    }
    /* Fetch Bon Detail  */
    public void fetchHistoryDetail(final HistoryModel historyModel)
    {
        // A null entry adds no rows but still fires the listener, so the screen's wait ends with
        // whatever the list already holds.
        if (historyModel == null)
        {
            this.listener.didFetchHistoryDetail();
            return;
        }

        // bon is dereferenced below without a check, so it must be set; buisness may be null, and
        // then the title is empty.
        ParseObject bon = historyModel.bon;
        ParseObject buisness = historyModel.buisness;

        HistoryDetailModel historyDetailModelHeader = new HistoryDetailModel();
        // The header title falls back to the localized unknown-business text when the business
        // exists but lacks yelpDisplayName.
        if (buisness!=null)
            historyDetailModelHeader.plainTextTitle = buisness.get("yelpDisplayName")!=null ? String.valueOf(buisness.get("yelpDisplayName")) : HistoryDetailActivity.resources.getString(R.string.unknow_buisness);
        else
            historyDetailModelHeader.plainTextTitle = "";

        historyDetailModelHeader.cellTye = 0;
        ParseFile file = (ParseFile) bon.get("image");
        historyDetailModelHeader.fileURL = file == null? "" : file.getUrl();
        // Also copied into the activity's static fileURL, a shared value that the next fetch
        // overwrites.
        HistoryDetailActivity.fileURL = historyDetailModelHeader.fileURL;
        // amtWon is null for rejected bons and for lost ones. It is "--" when hasWon is true but
        // hasWonIsVerified was never set. When both flags are true it is the amountWon text, or ""
        // if that field is absent. For example, hasWon true with hasWonIsVerified false reaches
        // the final else and gives null.
        if (bon.get("isRejected")!=null && (Boolean)bon.get("isRejected"))
        {
            historyDetailModelHeader.amtWon = null;
        }
        else if ((bon.get("hasWon")!=null) || (bon.get("hasWonIsVerified")!=null))
        {
            if (bon.getBoolean("hasWon") && bon.get("hasWonIsVerified")==null)
            {
                historyDetailModelHeader.amtWon = "--";
            }
            else if (bon.getBoolean("hasWon") && bon.getBoolean("hasWonIsVerified"))
            {
                historyDetailModelHeader.amtWon = (bon.get("amountWon")!=null) ? String.valueOf(bon.get("amountWon")) : "";
            }
            else
            {
                historyDetailModelHeader.amtWon = null;
            }
        }
        else
        {
            historyDetailModelHeader.amtWon = null;
        }

        this.historyDetailList.add(historyDetailModelHeader);

        // Rejected bons get three rows: a status row with icon 0, a section title and the reason
        // text. Other bons get one status row, so the list gains seven rows or five in total.
        if (bon.get("isRejected")!=null && (Boolean)bon.get("isRejected"))
        {
            HistoryDetailModel historyDetailModelStatus1 = new HistoryDetailModel();
            historyDetailModelStatus1.statusDesc = HistoryDetailActivity.resources.getString(R.string.rejected);
            historyDetailModelStatus1.statusSubDesc = HistoryDetailActivity.resources.getString(R.string.See_below_for_further_details);
            historyDetailModelStatus1.statusIconId = 0;
            historyDetailModelStatus1.cellTye = 1;
            this.historyDetailList.add(historyDetailModelStatus1);

            HistoryDetailModel historyDetailModelInfo1 = new HistoryDetailModel();
            historyDetailModelInfo1.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.Rejected_Reason);
            historyDetailModelInfo1.cellTye = 2;
            this.historyDetailList.add(historyDetailModelInfo1);

            HistoryDetailModel historyDetailModelReason = new HistoryDetailModel();

            // rejectReason is matched case-insensitively against eight codes. A missing field or
            // any other value shows the default reason text, so unknown codes still render.
            if (bon.get("rejectReason")!=null && String.valueOf(bon.get("rejectReason")).equalsIgnoreCase("REASON_NO_BON"))
            {
                historyDetailModelReason.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.REJECT_REASON_NO_BON);
            }
            else if (bon.get("rejectReason")!=null && String.valueOf(bon.get("rejectReason")).equalsIgnoreCase("REASON_BAD_QUALITY"))
            {
                historyDetailModelReason.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.REJECT_REASON_BAD_QUALITY);
            }
            else if (bon.get("rejectReason")!=null && String.valueOf(bon.get("rejectReason")).equalsIgnoreCase("REASON_DUPLICATE"))
            {
                historyDetailModelReason.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.REJECT_REASON_DUPLICATE);
            }
            else if (bon.get("rejectReason")!=null && String.valueOf(bon.get("rejectReason")).equalsIgnoreCase("REASON_MISSING_INFO"))
            {
                historyDetailModelReason.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.REJECT_REASON_MISSING_INFO);
            }
            else if (bon.get("rejectReason")!=null && String.valueOf(bon.get("rejectReason")).equalsIgnoreCase("REASON_OUTDATED"))
            {
                historyDetailModelReason.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.REJECT_REASON_OUTDATED);
            }
            else if (bon.get("rejectReason")!=null && String.valueOf(bon.get("rejectReason")).equalsIgnoreCase("REASON_NOPARTNER"))
            {
                historyDetailModelReason.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.REJECT_REASON_NOPARTNER);
            }
            else if (bon.get("rejectReason")!=null && String.valueOf(bon.get("rejectReason")).equalsIgnoreCase("REASON_NOTPARTICIPATING"))
            {
                historyDetailModelReason.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.REJECT_REASON_NOTPARTICIPATING);
            }
            else if (bon.get("rejectReason")!=null && String.valueOf(bon.get("rejectReason")).equalsIgnoreCase("REASON_WRONGPARTNER"))
            {
                historyDetailModelReason.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.REJECT_REASON_WRONGPARTNER);
            }
            else
            {
                historyDetailModelReason.plainTextTitle = HistoryDetailActivity.resources.getString(R.string.REJECT_REASON_DEFAULT);
            }

            historyDetailModelReason.cellTye = 3;
            this.historyDetailList.add(historyDetailModelReason);
        }
        else
        {

            HistoryDetailModel historyDetailModelStatus1 = new HistoryDetailModel();
            // Status icon 1 marks a win and 2 a loss. hasWon true with no verification yet shows
            // the win with an in-progress subtitle. hasWon true with hasWonIsVerified false is
            // shown as lost, as is a missing or false hasWon.
            if (bon.get("hasWon") != null && (Boolean)bon.get("hasWon"))
            {
                if ((Boolean)bon.get("hasWon") && bon.get("hasWonIsVerified")==null)
                {
                    historyDetailModelStatus1.statusIconId = 1;
                    historyDetailModelStatus1.statusDesc = HistoryDetailActivity.resources.getString(R.string.Won_hd);
                    historyDetailModelStatus1.statusSubDesc = HistoryDetailActivity.resources.getString(R.string.inprogress);
                }
                else if ((Boolean)bon.get("hasWon") && (Boolean)bon.get("hasWonIsVerified"))
                {
                    historyDetailModelStatus1.statusDesc = HistoryDetailActivity.resources.getString(R.string.Won_hd);
                    historyDetailModelStatus1.statusIconId = 1;
                    historyDetailModelStatus1.statusSubDesc = "";
                }
                else
                {
                    historyDetailModelStatus1.statusIconId = 2;
                    historyDetailModelStatus1.statusDesc = HistoryDetailActivity.resources.getString(R.string.lost_history);
                    historyDetailModelStatus1.statusSubDesc = "";
                }
            }
            else
            {
                historyDetailModelStatus1.statusDesc = HistoryDetailActivity.resources.getString(R.string.lost_history);
                historyDetailModelStatus1.statusIconId = 2;
                historyDetailModelStatus1.statusSubDesc = "";
            }
            historyDetailModelStatus1.cellTye = 1;
            this.historyDetailList.add(historyDetailModelStatus1);
        }

        HistoryDetailModel historyDetailModelInfo = new HistoryDetailModel();
        historyDetailModelInfo.plainTextTitle = "INFO";
        historyDetailModelInfo.cellTye = 2;
        this.historyDetailList.add(historyDetailModelInfo);

        HistoryDetailModel historyDetailModelAddress = new HistoryDetailModel();

        // Same title rule as the header, repeated for the info block.
        String resName = (buisness!=null)? ((buisness.get("yelpDisplayName")!=null)
                ? String.valueOf(buisness.get("yelpDisplayName")) : HistoryDetailActivity.resources.getString(R.string.unknow_buisness))
                : "";

        // Both postal code and city must be present. For example, 1010 and Vienna give "1010
        // Vienna"; if either is missing the result is "--".
        String resAddress = (buisness!=null && buisness.get("yelpPostalCode")!=null && buisness.get("yelpCity")!=null) ?
                buisness.get("yelpPostalCode") + " " + buisness.get("yelpCity") : "--";

        String BonId = (bon.get("fancyId")!=null) ? String.valueOf(bon.get("fancyId")) : "--";

        String Scannedon;
        // The bon's creation time is used as the scan time; when none is set, the value is empty.
        Date date = bon.getCreatedAt();
        if (date!=null)
        {
            // The result reads as the weekday name, a comma, then dd.MM.yyyy HH:mm in the device's
            // time zone.
            Scannedon = (String) DateFormat.format("EEEE", date);
            Scannedon = Scannedon + ", " +getLocalDate(date);
        }
        else {
            Scannedon = "";
        }

        // Keys are the localized label texts, so a reader must look values up with the same
        // resource strings; a HashMap keeps no insertion order.
        historyDetailModelAddress.resAddress = new HashMap<String, String>();
        historyDetailModelAddress.resAddress.put(HistoryDetailActivity.resources.getString(R.string.res_name),resName);
        historyDetailModelAddress.resAddress.put(HistoryDetailActivity.resources.getString(R.string.Address),resAddress);
        historyDetailModelAddress.resAddress.put(HistoryDetailActivity.resources.getString(R.string.Scanned_on),Scannedon);
        historyDetailModelAddress.resAddress.put(HistoryDetailActivity.resources.getString(R.string.Bon_id),BonId);
        // A won bon that is not rejected names its prize by the priceKey the lottery stored on it.
        if (!bon.getBoolean("isRejected") && bon.getBoolean("hasWon") && bon.get("priceKey")!=null)
            historyDetailModelAddress.resAddress.put("wonKey", String.valueOf(bon.get("priceKey")));
        historyDetailModelAddress.cellTye= 4;
        this.historyDetailList.add(historyDetailModelAddress);

        HistoryDetailModel historyDetailModelMap = new HistoryDetailModel();
        historyDetailModelMap.plainTextTitle = historyDetailModelHeader.plainTextTitle;
        // Without geoLocation both coordinates are set to 0.0.
        ParseGeoPoint parseGeoPoint = (ParseGeoPoint)bon.get("geoLocation");
        if (parseGeoPoint!=null)
        {
            historyDetailModelMap.lat = parseGeoPoint.getLatitude();
            historyDetailModelMap.lng =  parseGeoPoint.getLongitude();
        }
        else
        {
            historyDetailModelMap.lat = 0.0;
            historyDetailModelMap.lng = 0.0;
        }

        historyDetailModelMap.cellTye= 5;
        this.historyDetailList.add(historyDetailModelMap);
        // The listener fires only after every row is appended, on the calling thread, since this
        // method starts no background work.
        this.listener.didFetchHistoryDetail();
    }



    /**
     * Formats as dd.MM.yyyy HH:mm in the device's default time zone, or returns "" for null. A new
     * formatter is built on each call, so calls from different threads share no formatter state.
     */
    public String getLocalDate(Date date)
    {
        String localDate;
        SimpleDateFormat formatterg = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        formatterg.setTimeZone(TimeZone.getDefault());
        if (date!=null)
        {
            DateFormat.getDateFormat(this.currentAct);
            localDate = formatterg.format(date);
        }
        else
        {
            localDate = "";
        }

        return localDate;
    }
}
