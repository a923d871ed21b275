/*
 * Covers the history list in MainActivity, the detail screen a row opens, and the photo preview
 * reached from that detail. Each test stores bons for the device id from AppTestCase through the
 * REST API and opens the history with displayView(1). It waits for the asynchronous Parse query to
 * fill the list, then builds rows straight from the adapter and checks their texts, icons and
 * visibilities. Robolectric only records the intents an activity starts, so the tests build the
 * detail and preview screens themselves from the intent the previous screen recorded.
 */
package com.lornelia.airbones.lornelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.parse.ParseFile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/** The History screen (MainActivity.displayView(1)), a bon's detail screen and its photo preview. */
public class HistoryTest extends AppTestCase {

    /**
     * The screens are expected to name these ids "Curry Eck Alexanderplatz" and "Burger Haus
     * Mitte"; any other id shows as "Unknown business".
     */
    private static final String CURRY = "curry-eck-alexanderplatz-berlin";
    private static final String BURGER = "burger-haus-mitte-berlin";

    /** Stores a bon of this device (no userId) with the master key, as the server or a back office would. */
    private JSONObject bon(String businessId, JSONObject state) throws Exception {
        // The state is copied through its JSON text, so the caller's object is left unchanged.
        // uniqueIdentifier ties the bon to this test's device id, which keeps other tests' bons
        // off the screen. Every bon gets the same location, which the detail test later expects as
        // its only map pin.
        JSONObject row = new JSONObject(state.toString()).put("uniqueIdentifier", deviceId).put("BussinessId", businessId)
                .put("geoLocation", new JSONObject().put("__type", "GeoPoint").put("latitude", 52.5219).put("longitude", 13.4132));
        // The row is read back after the insert so the returned object holds fields the server
        // fills in, such as createdAt and fancyId, which the tests compare with what the screens
        // show.
        String id = rest("POST", "classes/bons", row).getString("objectId");
        return rest("GET", "classes/bons/" + id, null);
    }

    private static JSONObject lost() throws Exception {
        return new JSONObject().put("hasWon", false).put("amountWon", 0);
    }

    /**
     * The tests treat hasWon together with hasWonIsVerified as a payable win; with hasWon alone
     * the bon shows as IN PROGRESS.
     */
    private static JSONObject verifiedWin(double amount) throws Exception {
        return new JSONObject().put("hasWon", true).put("hasWonIsVerified", true).put("amountWon", amount);
    }

    private static MainActivity openHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 selects the history. Idling the main looper lets the fragment transaction and
        // its view creation finish before the tests look up views.
        main.displayView(1);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View historyRow(MainActivity main, int position) {
        ListView list = list(main, R.id.history_list);
        // A null convertView makes the adapter inflate a fresh row for that position's bon,
        // whether or not the list has laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String shownDate(JSONObject bon) throws Exception {
        // createdAt is an ISO instant from the server. The expected text is the weekday name from
        // Android's DateFormat, a comma, and then dd.MM.yyyy HH:mm. Both parts use the JVM's
        // default time zone, as the screens are expected to.
        Date created = Date.from(Instant.parse(bon.getString("createdAt")));
        return android.text.format.DateFormat.format("EEEE", created) + ", "
                + new SimpleDateFormat("dd.MM.yyyy HH:mm").format(created);
    }

    /** Taps a history row and starts the detail screen it asked for. */
    private static HistoryDetailActivity openDetail(MainActivity main, int position, boolean fromNotification) {
        ListView list = list(main, R.id.history_list);
        // performItemClick goes through the list's item-click listener, which only records the
        // intent for the detail screen; the test checks that intent's target and then starts the
        // screen itself.
        list.performItemClick(historyRow(main, position), position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Setting the extra makes the screen behave as if a notification opened it; with true, the
        // back key is expected to start MainActivity.
        intent.putExtra("notification", fromNotification);
        return Robolectric.buildActivity(HistoryDetailActivity.class, intent).setup().get();
    }

    /** The detail rows (without the photo header and map footer), built as the list builds them. */
    private static List<View> detailRows(HistoryDetailActivity detail) {
        // The adapter only becomes a HeaderViewListAdapter once the photo header and map footer
        // have been added. Unwrapping it leaves just the rows between header and footer.
        waitFor("the detail rows", () -> list(detail, R.id.layout_listview).getAdapter() instanceof HeaderViewListAdapter);
        ListView list = list(detail, R.id.layout_listview);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            views.add(rows.getView(i, null, list));
        }
        return views;
    }

    @Test
    public void listShowsTheNewestTenBonsWithTheirStatesOrTheEmptyText() throws Exception {
        // This device id is fresh, so there are no bons yet: the empty text must show and the list
        // must be hidden.
        MainActivity empty = openHistory();
        waitFor("the empty text", () -> empty.findViewById(R.id.history_empty_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.history_list).getVisibility());

        // Eleven bons are stored, oldest first. The first page holds ten, newest first: the 7.5
        // win, the in-progress burger, the rejected burger, the unknown business, the verified bon
        // without hasWon, the pound win, and four of the six lost curries. The two oldest lost
        // bons fall off the page.
        for (int i = 0; i < 6; i++) {
            bon(CURRY, lost());
        }
        bon(CURRY, verifiedWin(5.0).put("amountCurrency", "GBP"));
        String verified = bon(CURRY, verifiedWin(5.0)).getString("objectId");
        // The Delete operation removes the hasWon field from the stored row, leaving a bon that is
        // verified but has no hasWon.
        rest("PUT", "classes/bons/" + verified, new JSONObject().put("hasWon", new JSONObject().put("__op", "Delete")));
        JSONObject unknown = bon("no-such-business", lost());
        bon(BURGER, lost().put("isRejected", true).put("rejectReason", "REASON_DUPLICATE").put("priceKey", "BIGMAC"));
        // This win has hasWon but no hasWonIsVerified, so it is not yet verified and must show IN
        // PROGRESS.
        bon(BURGER, new JSONObject().put("hasWon", true).put("amountWon", 5.0).put("priceKey", "BIGMAC"));
        JSONObject newest = bon(CURRY, verifiedWin(7.5));

        MainActivity main = openHistory();
        waitFor("the first page", () -> list(main, R.id.history_list).getAdapter().getCount() == 10);
        assertEquals(View.GONE, main.findViewById(R.id.history_empty_text).getVisibility());

        View won = historyRow(main, 0);
        assertEquals("Curry Eck Alexanderplatz", text(won, R.id.history_res_title));
        assertEquals(shownDate(newest), text(won, R.id.history_date));
        // The amount is compared with the default locale's currency format, so the check holds in
        // whatever locale the JVM runs. The bon with amountCurrency GBP instead gives pounds at
        // position 5.
        assertEquals(NumberFormat.getCurrencyInstance().format(7.5), text(won, R.id.history_amt));
        assertEquals(View.VISIBLE, won.findViewById(R.id.history_amt).getVisibility());
        assertEquals(View.GONE, won.findViewById(R.id.status_btn_history).getVisibility());

        View inProgress = historyRow(main, 1);
        assertEquals("Burger Haus Mitte", text(inProgress, R.id.history_res_title));
        assertEquals("IN PROGRESS", text(inProgress, R.id.status_btn_history));
        assertEquals(View.VISIBLE, inProgress.findViewById(R.id.status_btn_history).getVisibility());

        View rejected = historyRow(main, 2);
        assertEquals("REJECTED", text(rejected, R.id.status_btn_history));

        View lostUnknown = historyRow(main, 3);
        assertEquals("Unknown business", text(lostUnknown, R.id.history_res_title));
        assertEquals(shownDate(unknown), text(lostUnknown, R.id.history_date));
        assertEquals(View.GONE, lostUnknown.findViewById(R.id.status_btn_history).getVisibility());
        assertEquals(View.GONE, lostUnknown.findViewById(R.id.history_amt).getVisibility());
        // getCreatedFromResId reports which drawable resource the icon was loaded from, so the
        // lost icon is identified without comparing bitmaps.
        assertEquals(R.drawable.losticon,
                shadowOf(((ImageView) lostUnknown.findViewById(R.id.history_icon)).getDrawable()).getCreatedFromResId());

        // Verified but with no hasWon: shown as lost. A win in pounds shows pounds.
        View verifiedOnly = historyRow(main, 4);
        assertEquals(View.GONE, verifiedOnly.findViewById(R.id.history_amt).getVisibility());
        assertEquals(R.drawable.losticon,
                shadowOf(((ImageView) verifiedOnly.findViewById(R.id.history_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("£5.00", text(historyRow(main, 5), R.id.history_amt));
    }

    @Test
    public void scrollingToTheEndLoadsTheLastPageThenStops() throws Exception {
        List<JSONObject> bons = new ArrayList<>();
        // Twelve bons, with the two oldest at BURGER. After the first page of ten, the second page
        // holds exactly those two, so position 11 shows bons.get(0), the oldest.
        for (int i = 0; i < 12; i++) {
            bons.add(bon(i < 2 ? BURGER : CURRY, lost()));
        }
        MainActivity main = openHistory();
        ListView list = list(main, R.id.history_list);
        View spinner = main.findViewById(R.id.history_progress);
        // Waiting for the spinner as well ensures the first query has ended before the scroll asks
        // for the next page.
        waitFor("the first page", () -> list.getAdapter().getCount() == 10 && spinner.getVisibility() == View.GONE);

        // Selecting the last of the ten rows scrolls the list to its end, which is what asks for
        // the next page.
        list.setSelection(9);
        waitFor("the last page", () -> list.getAdapter().getCount() == 12);
        assertEquals("Burger Haus Mitte", text(historyRow(main, 11), R.id.history_res_title));
        assertEquals(shownDate(bons.get(0)), text(historyRow(main, 11), R.id.history_date));
        list.setSelection(11);
        // The third page comes back empty. The test then expects the spinner hidden and the
        // fragment's isLoading field left true, and the check below shows paging has stopped in
        // that state.
        waitFor("the empty page after the last", () -> spinner.getVisibility() == View.GONE && ((HistoryActivity) main.getFragmentManager().findFragmentById(R.id.frame_container)).isLoading);

        // Paging has stopped: scrolling to the end again asks for no further page.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(11);
        // The looper keeps running for one second while the spinner must stay hidden; a single
        // idle pass with it visible fails the test.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("no further query", View.GONE, spinner.getVisibility());
            SystemClock.sleep(50);
        }
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void verifiedWinDetailShowsAmountStatusInfoAndOnePin() throws Exception {
        // The info row is expected to show FIXEDAMOUNT_5_00EUR as "5.00 €", while the amount row
        // uses the default locale's currency format.
        JSONObject won = bon(CURRY, verifiedWin(5.0).put("priceKey", "FIXEDAMOUNT_5_00EUR"));
        MainActivity main = openHistory();
        waitFor("the row", () -> list(main, R.id.history_list).getAdapter().getCount() == 1);
        HistoryDetailActivity detail = openDetail(main, 0, false);

        List<View> rows = detailRows(detail);
        // A verified win gives four rows: the amount with withdraw, the status, the INFO header
        // and the info cell. The rejected bon in the next test has six, because of its rejection
        // header and text.
        assertEquals(4, rows.size());
        assertEquals("Curry Eck Alexanderplatz", text(rows.get(0), R.id.hd_plain_text));
        assertEquals(NumberFormat.getCurrencyInstance().format(5.0), text(rows.get(0), R.id.hd_amt_won));
        View withdraw = rows.get(0).findViewById(R.id.hd_withdraw);
        assertEquals(View.VISIBLE, withdraw.getVisibility());
        assertTrue(withdraw.isEnabled());
        assertEquals("You won!", text(rows.get(1), R.id.hd_bon_status_text));
        assertEquals("INFO", text(rows.get(2), R.id.hd_cell_title));
        assertEquals("Curry Eck Alexanderplatz", text(rows.get(3), R.id.right_hd_res_item));
        assertEquals("10178 Berlin", text(rows.get(3), R.id.right_hd_address_item));
        assertEquals("5.00 €", text(rows.get(3), R.id.right_hd_win_price_item));
        assertEquals(shownDate(won), text(rows.get(3), R.id.right_hd_pincode_item));
        assertEquals(won.getString("fancyId"), text(rows.get(3), R.id.right_hd_bonid_item));

        // The map is expected to hold exactly one marker at the bon's stored geoLocation, matched
        // to a millionth of a degree.
        List<Marker> pins = ((MapFragment) detail.getFragmentManager().findFragmentById(R.id.hisdt_map)).getMap().getMarkers();
        assertEquals(1, pins.size());
        assertEquals(52.5219, pins.get(0).getPosition().latitude, 1e-6);
        assertEquals(13.4132, pins.get(0).getPosition().longitude, 1e-6);

        // The enabled withdraw button must start AmountWithdrawActivity; only the recorded
        // intent's target is checked.
        withdraw.performClick();
        assertEquals(AmountWithdrawActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Pulling the list down at its top enlarges the photo, up to twice its height; release restores it.
        View photo = detail.findViewById(R.id.layout_header_image);
        int height = photo.getHeight();
        ListView list = list(detail, R.id.layout_listview);
        // The expected growth is the 100 px between the two moves, not the 150 px from the
        // touch-down at 100. The later move to 2000 checks that the height stops at twice the
        // original.
        pull(list, MotionEvent.ACTION_DOWN, 100);
        pull(list, MotionEvent.ACTION_MOVE, 150);
        pull(list, MotionEvent.ACTION_MOVE, 250);
        assertEquals(height + 100, photo.getLayoutParams().height);
        pull(list, MotionEvent.ACTION_MOVE, 2000);
        assertEquals(2 * height, photo.getLayoutParams().height);
        pull(list, MotionEvent.ACTION_UP, 2000);
        // idleFor advances the paused looper's clock by one second, so work scheduled within that
        // second after the release has run before the height is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(height, photo.getLayoutParams().height);
    }

    private static void pull(ListView list, int action, float y) {
        // Down time and event time are both now, and x is fixed at 50, so only y varies. The
        // looper is idled so each event's layout change is applied before the next one.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rejectedAndUnverifiedDetailsOfferNoWithdrawal() throws Exception {
        bon(BURGER, lost().put("isRejected", true).put("rejectReason", "REASON_DUPLICATE").put("priceKey", "BIGMAC"));
        // Being newer, this unverified win is position 0 and the rejected bon is position 1.
        bon(BURGER, new JSONObject().put("hasWon", true).put("amountWon", 5.0).put("priceKey", "BIGMAC"));
        MainActivity main = openHistory();
        waitFor("the rows", () -> list(main, R.id.history_list).getAdapter().getCount() == 2);

        List<View> rows = detailRows(openDetail(main, 1, false));
        assertEquals(6, rows.size());
        // Neither bon has a verified amount, so both show "--". Withdraw is hidden for the
        // rejected bon, while the unverified win keeps it on screen but disabled at 0.4 alpha.
        assertEquals("--", text(rows.get(0), R.id.hd_amt_won));
        assertEquals(View.INVISIBLE, rows.get(0).findViewById(R.id.hd_withdraw).getVisibility());
        assertEquals("REJECTED", text(rows.get(1), R.id.hd_bon_status_text));
        assertEquals("See below for further details", text(rows.get(1), R.id.hd_bon_status_sub_text));
        assertEquals("REJECTED REASON", text(rows.get(2), R.id.hd_cell_title));
        // REASON_DUPLICATE must be rendered as this sentence in the row below the REJECTED REASON
        // header.
        assertEquals("This bon has already been scanned.", text(rows.get(3), R.id.hd_desc_title));
        assertEquals("INFO", text(rows.get(4), R.id.hd_cell_title));
        assertEquals("--", text(rows.get(5), R.id.right_hd_win_price_item));

        // An unverified win, opened from a notification: dimmed withdraw; back leads to the main screen.
        HistoryDetailActivity detail = openDetail(main, 0, true);
        rows = detailRows(detail);
        assertEquals("--", text(rows.get(0), R.id.hd_amt_won));
        assertFalse(rows.get(0).findViewById(R.id.hd_withdraw).isEnabled());
        assertEquals(0.4f, rows.get(0).findViewById(R.id.hd_withdraw).getAlpha(), 1e-6);
        assertEquals("IN PROGRESS", text(rows.get(1), R.id.hd_bon_status_sub_text));
        // The priceKey BIGMAC shows as "Big Mac" here, while the rejected bon's info row showed
        // "--" with the same key.
        assertEquals("Big Mac", text(rows.get(3), R.id.right_hd_win_price_item));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        Intent next;
        boolean mainStarted = false;
        // The loop reads every recorded start in turn, so MainActivity is found wherever it stands
        // among them.
        while ((next = shadowOf(detail).getNextStartedActivity()) != null) {
            mainStarted |= MainActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(mainStarted);
    }

    @Test
    public void photoPreviewOpensOnlyAfterThePhotoArrived() throws Exception {
        String file = uploadPng();
        bon(CURRY, verifiedWin(5.0).put("image", new JSONObject().put("__type", "File").put("name", file)));
        MainActivity main = openHistory();
        waitFor("the row", () -> list(main, R.id.history_list).getAdapter().getCount() == 1);

        List<Runnable> downloads = new ArrayList<>();
        // Every AsyncTask job is collected in downloads instead of being run. This holds the photo
        // download back so the screen can be checked while it waits.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        HistoryDetailActivity detail = openDetail(main, 0, false);
        ImageView photo = detail.findViewById(R.id.layout_header_image);
        View spinner = detail.findViewById(R.id.bon_dwnload_progress);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // A tap before the photo has arrived must start nothing.
        photo.performClick();
        assertNull("no preview before the photo arrived", shadowOf(detail).getNextStartedActivity());

        // Running the held jobs performs the download; the spinner turning INVISIBLE is the sign
        // that the photo was set.
        downloads.forEach(Runnable::run);
        waitFor("the photo", () -> spinner.getVisibility() == View.INVISIBLE);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        photo.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        // assertSame requires the very Bitmap object shown in the header, not an equal one.
        assertSame(shown, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preview_image)).getDrawable()).getBitmap());
        preview.findViewById(R.id.preview_close).performClick();
        assertTrue(preview.isFinishing());
    }

    /** Stores a 1x1 PNG in the server's files, as the scan flow stores a bon photo; returns its name. */
    private static String uploadPng() throws Exception {
        // The Base64 text is decoded into the file's bytes. save() uploads them synchronously, and
        // getName then returns the name under which the server stored the file, which the bon's
        // image pointer refers to.
        ParseFile file = new ParseFile("bon.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        file.save();
        return file.getName();
    }
}
