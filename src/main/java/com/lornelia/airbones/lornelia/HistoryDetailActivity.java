/*
 * Shows one history entry, taken from the static bonObj and fileURL fields that onCreate reads.
 * onCreate sets up the action bar, a parallax list with a photo header and a map footer, then
 * starts the detail fetch through HistorDetailManager and downloads the header photo. When the
 * manager calls didFetchHistoryDetail, the list gets its rows and the last entry is pinned on the
 * map, with the camera moved to it. The downloaded photo reaches ImagePreviewActivity through its
 * static previewBitmap, which a tap on the header opens. Back navigation differs when the screen
 * was opened from a notification.
 */
package com.lornelia.airbones.lornelia;

import android.Manifest;
import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lornelia.Adapters.HistoryDetailAdapter;
import com.lornelia.Manager.HistorDetailManager;
import com.lornelia.Manager.HistoryDetailListener;
import com.lornelia.model.HistoryDetailModel;
import com.lornelia.model.HistoryModel;
import com.lornelia.utils.DownLoadImage;
import com.lornelia.utils.ImageDownloadCompletes;
import com.lornelia.utils.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class HistoryDetailActivity extends AirbonsBaseActivity implements HistoryDetailListener{

    Matrix matrix;
    Matrix savedMatrix;
    int windowwidth, windowheight;
    private int _xDelta;
    private int _yDelta;

    /**
     * Permission results are captured once in onCreate, so hasLocationPerms does not see a
     * permission granted while this activity is open.
     */
    int resultLocationPermsFine;
    int resultLocationPermsCoarse;

    /**
     * Copied into selectedBonObject in onCreate, so changing this static field later does not
     * alter an open screen.
     */
    public static HistoryModel bonObj;
    /**
     * URL passed to DownLoadImage in onCreate to fetch the header photo.
     */
    public static String fileURL;
    private ImageView mImageView;
    private ParallaxScollListView mListView;
    private HistoryDetailAdapter mAdapter;
    private Bitmap mapMarker;
    private ColorDrawable colorDrawable;
    public static Resources resources;

    private HistorDetailManager historDetailManager;
    /**
     * Set from the "notification" intent extra, which defaults to false; onBackPressed uses it to
     * choose between plain finishing and restarting the main screen.
     */
    boolean isFromNotification =false;

    private Animator mCurrentAnimator;

    private int mLongAnimationDuration;

    private int thumbnailTop;
    private int thumbnailLeft;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private float mWidthScale;
    private float mHeightScale;

    private static final int ANIM_DURATION = 600;

    private int mLeftDelta;
    private int mTopDelta;
    private GoogleMap googleMap;
    HistoryModel selectedBonObject;

    private PointF start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        resultLocationPermsCoarse = ContextCompat.checkSelfPermission(HistoryDetailActivity.this,Manifest.permission.ACCESS_COARSE_LOCATION);
        resultLocationPermsFine = ContextCompat.checkSelfPermission(HistoryDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);

        ((MyApplication) getApplication()).trackingEvent("Opened HistoryDetail View");

        overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);

        colorDrawable = new ColorDrawable(Color.BLACK);

        matrix = new Matrix();
        savedMatrix = new Matrix();
        start = new PointF();
        isFromNotification = getIntent().getBooleanExtra("notification", false);
        selectedBonObject = bonObj;
        resources = this.getResources();
        Utils.setStausBarColor(getWindow());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        actionBar.setElevation(0);
        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        ImageView imageView  = new ImageView(actionBar.getThemedContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.logo_black);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = Utils.getDP(129, dm);
        int h = Utils.getDP(32, dm);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(w,h,Gravity.CENTER);
        imageView.setLayoutParams(layoutParams);
        actionBar.setCustomView(imageView);
        imageView.setVisibility(View.VISIBLE);
        Utils.actionBarBackBtnColorChange(getResources().getDrawable(R.drawable.arrow_back2),actionBar);

        mLongAnimationDuration = getResources().getInteger(
                android.R.integer.config_longAnimTime);

        historDetailManager = new HistorDetailManager(this,this);

        mListView = (ParallaxScollListView) findViewById(R.id.layout_listview);
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.history_detail_header, null);
        mImageView = (ImageView) headerView.findViewById(R.id.layout_header_image);
        mListView.setZoomRatio(2.0);
        mListView.setParallaxImageView(mImageView);
        mListView.addHeaderView(headerView);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);

        // The pin is scaled to a quarter of its size in each dimension with integer division, e.g.
        // a 200x150 resource becomes 50x37.
        mapMarker = Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/4,bitmap.getHeight()/4,false);

        View mapView = LayoutInflater.from(this).inflate(R.layout.hisdt_res_map,null);
        mListView.addFooterView(mapView);

        // getMap can return null, so this call and addMarkerinMap both check googleMap before
        // using it.
        googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.hisdt_map)).getMap();
        // The my-location layer is turned on only if either fine or coarse location was granted.
        if (googleMap != null && hasLocationPerms()) {
            googleMap.setMyLocationEnabled(true);
        }

        // The adapter is created now but attached to the list only in didFetchHistoryDetail, once
        // the manager has data.
        mAdapter = new HistoryDetailAdapter(this,savedInstanceState);

        //Fetch history detail
        historDetailManager.fetchHistoryDetail(selectedBonObject);

        // The spinner stays visible until the download callback fires, and it is hidden on both
        // success and failure.
        final ProgressBar progressBar = (ProgressBar) headerView.findViewById(R.id.bon_dwnload_progress);
        progressBar.setVisibility(View.VISIBLE);
        Utils.setColorOfProgressBar(progressBar,Color.WHITE);
        // An earlier entry's photo is not this entry's preview.
        ImagePreviewActivity.previewBitmap = null;
        // A null result means no photo: the header keeps its layout image and previewBitmap stays
        // null, so taps on the header do nothing.
        DownLoadImage downLoadImage = new DownLoadImage(new ImageDownloadCompletes() {
            @Override
            public void didImageFetchCompleted(Object object) {
                Bitmap bitmap1 = (Bitmap)object;
                if( bitmap1 != null){
                    mImageView.setImageBitmap(bitmap1);
                    ImagePreviewActivity.previewBitmap = bitmap1;
                    progressBar.setVisibility(View.INVISIBLE);
                }else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        downLoadImage.execute(fileURL);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the preview only after a photo has arrived, because
                // ImagePreviewActivity reads the shared static bitmap.
                if (ImagePreviewActivity.previewBitmap != null)
                    previewImage();
            }
        });

        windowwidth = getWindowManager().getDefaultDisplay().getWidth();
        windowheight = getWindowManager().getDefaultDisplay().getHeight();


    }
    /**
     * Returns true when either of the two results cached in onCreate is PERMISSION_GRANTED.
     */
    public boolean hasLocationPerms() {
        if(resultLocationPermsFine == PackageManager.PERMISSION_GRANTED || resultLocationPermsCoarse == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }



    public void showWithDrawScreen(){
        Intent intent = new Intent(HistoryDetailActivity.this,AmountWithdrawActivity.class);
        startActivity(intent);
    }

    /**
     * The intent carries no extras; ImagePreviewActivity takes its image from the static
     * previewBitmap set by the download callback.
     */
    public void previewImage(){

        Intent intent = new Intent(HistoryDetailActivity.this,ImagePreviewActivity.class);
        startActivity(intent);
    }

    /**
     * Called by HistorDetailManager when the fetch finishes. Only the last element of
     * historyDetailList is pinned: with three entries, index 2 goes on the map. An empty list
     * fills the adapter but leaves the map untouched.
     */
    @Override
    public void didFetchHistoryDetail() {

        mListView.setAdapter(mAdapter);
        mAdapter.setData(historDetailManager.historyDetailList);

        if(historDetailManager.historyDetailList.size() > 0) {

            ArrayList<HistoryDetailModel> list = new ArrayList<>();
            list.add(historDetailManager.historyDetailList.get(historDetailManager.historyDetailList.size()-1));
            addMarkerinMap(list);
        }
    }

    /**
     * Bounds start as a single point at the first marker and grow with each later marker. A null
     * or empty list leaves bounds null, so the camera does not move.
     */
    public void zoomToMarkers(ArrayList<Marker> markers){

        LatLngBounds bounds = null;

        if (markers != null && markers.size() >0) {

            for(Marker marker : markers){

                if(bounds == null){
                    bounds = new LatLngBounds(marker.getPosition(),marker.getPosition());
                } else {
                    bounds = bounds.including(marker.getPosition());
                }
            }
        }

        if(bounds != null) {

            if (markers.size() > 0) {

                float results[] = new float[1];
                // Measures the straight-line distance in meters between the northeast and
                // southwest corners, i.e. the diagonal of the box.
                Location.distanceBetween(bounds.northeast.latitude, bounds.northeast.longitude,
                        bounds.southwest.latitude, bounds.southwest.longitude, results);

                CameraUpdate cu;
                // One marker gives zero-size bounds and a distance of 0, so the camera centers on
                // it at zoom 15. A span of 1000 m or more is fitted with 50 px of padding instead.
                if (results[0] < 1000) { // distance is less than 1 km -> set to zoom level 15
                    cu = CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), 15);
                } else {
                    cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
                }

                if (cu != null && googleMap != null)
                    googleMap.moveCamera(cu);
            }
        }
    }

    /**
     * If the map is null, the empty marker list is still passed on, and zoomToMarkers then leaves
     * the camera alone.
     */
    public void addMarkerinMap(ArrayList<HistoryDetailModel> result){
        ArrayList<Marker> markers = new ArrayList<>();
        if(googleMap!=null){

            for(HistoryDetailModel detailModel : result){

                LatLng position = new LatLng(detailModel.lat,detailModel.lng);
                MarkerOptions options = new MarkerOptions()
                        .position(position)
                        .title(detailModel.plainTextTitle)
                        .icon(BitmapDescriptorFactory.fromBitmap(mapMarker));
                Marker marker = googleMap.addMarker(options);
                markers.add(marker);
            }
        }
        zoomToMarkers(markers);
    }


    @Override
    public void onBackPressed() {

        // Opened from a notification, this screen may have no parent activity in its task, so it
        // navigates up and then starts MainActivity in a new task before finishing.
        if (isFromNotification) {
            //Up Navigation
            NavUtils.navigateUpFromSameTask(HistoryDetailActivity.this);

            // Start the main screen in a new task
            Intent upIntent = new Intent(HistoryDetailActivity.this, MainActivity.class);
            upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(upIntent);
            finish();
        }else {
            finish();
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            // The right-slide transition is applied only on the normal finish path, not when
            // MainActivity is restarted.
            if(!isFromNotification){overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);}//for overriding activity animation
            return true;
        }
        // Returning false lets other menu items fall through to default handling.
        return false;
    }
}
