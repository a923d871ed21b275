/*
 * Shows the businesses near a place as a list or as map markers, and keeps both views in step with
 * one shared result list. Every load goes through getBusinessList, which builds a CloseByList
 * request and remembers it. didFetchCompleted accepts only the answer of the remembered request,
 * then refreshes the adapter, the markers, the empty-state views, the search bar and the banner
 * from businessList. List or map mode is recorded only in the two icons' view tags, which
 * updateMessages reads through isMapMode. The nested static listeners each hold the fragment and
 * use its package-visible fields and methods, while isViewAlive and the lifecycle overrides fence
 * off answers that arrive after the view is gone.
 */
package com.lornelia.airbones.lornelia;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lornelia.Adapters.LocationListAdapter;
import com.lornelia.Manager.BuisnessListListener;
import com.lornelia.Manager.CloseByList;
import com.lornelia.model.BuisnessLocationmodel;
import com.lornelia.shape.DialogSearch;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home screen: the businesses near the device (CloseByList) as a list or as markers on a map,
 * with pull to refresh, a name / address search, "search this area" on the map, the scan buttons
 * and an interstitial ad control. A list row or a marker opens BusinessViewActivity. The click,
 * animation and map callbacks are the nested classes below.
 */
public class HomeFragment extends Fragment implements BuisnessListListener {

    /**
     * Log tag used for the my-location failure and for the ad listener's message.
     */
    private static final String TAG = "HomeFragment";
    /**
     * Sent with the permission request and expected back by MainActivity's result handler; the
     * load itself is triggered later from onResume, not from that result.
     */
    static final int LOCATION_PERMISSION_REQUEST = 101;
    /**
     * Zoom used whenever the camera centres on a single point: the chosen location, a single
     * marker, or a map view that has not been measured yet.
     */
    private static final float DEFAULT_ZOOM = 14f;
    /**
     * Duration of each banner slide; with the 2000 ms pause, a banner is on screen for about 3000
     * ms (500 up, 2000 shown, 500 down).
     */
    private static final long BANNER_ANIM_MS = 500;

    // Views and state used by the nested listeners.
    View yelpBgView;
    /**
     * Moves the banner back out of view; its end listener makes it invisible.
     */
    Animation slideDownAnim;
    Animation slideUpAnim;
    /**
     * Null until MapReadyCallback hands the map over, and null again after onDestroyView, so every
     * map method checks it first.
     */
    GoogleMap googleMap;
    MapView mapView;
    View layoutMap;
    /**
     * Its tag, "map_icn" or "map_icn_sel", is the only record of the current mode; isMapMode
     * compares it with "map_icn_sel".
     */
    ImageView mapIcon;
    ImageView listIcon;
    ProgressBar progressBar;
    TextView noLocationPermsTxtView;
    Button btnReloadBussiness;
    View layoutNoResult;
    TextView noResultTxtView;
    /**
     * Created per view; onDestroy cancels any one-shot location request it started while no fix
     * was known.
     */
    GPSTracker gpsTracker;
    /** Where the list is loaded around: the device's fix, or the map centre after "search this area". */
    Location selectedLocation;
    /**
     * True only while the name or the address term is non-empty; set by search and cleared by
     * "search this area".
     */
    boolean isSearchMode;
    /**
     * Never null and always trimmed, because search() maps null to ""; showResultView and
     * getBusinessList call length() on it without a check.
     */
    String searchAddress = "";
    String searchRestaurantName = "";
    /** True while the list is for the device's place (the map camera follows the results). */
    boolean isShowingDataForCurrentLocation = true;

    private ListView locationListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View layoutResult;
    private TextView resultTxtView;
    private TextView bannerTxtView;
    private LocationListAdapter locationListAdapter;
    /**
     * Replaced, never changed in place, by each accepted answer; a missing answer is stored as an
     * empty list.
     */
    private ArrayList<BuisnessLocationmodel> businessList = new ArrayList<BuisnessLocationmodel>();
    /** The latest request; answers of older requests are dropped. */
    private CloseByList closeByList;
    /** Business of each marker on the map, by marker id. */
    private final HashMap<String, BuisnessLocationmodel> markerBusinesses = new HashMap<String, BuisnessLocationmodel>();
    /**
     * Decoded on first use and reused for every marker after that; if decoding gives null, markers
     * keep the default icon.
     */
    private Bitmap mapPinBitmap;
    /**
     * Replaced on each ad button click; InterstitialListener reads this field, so an ad that
     * finishes loading late shows the newest ad object.
     */
    private InterstitialAd interstitialAd;
    /** Set while the location permission is missing; the list loads once it is granted. */
    private boolean waitingForPermission;
    /** True from onCreateView to onDestroyView: answers arriving outside it are dropped. */
    private boolean isViewAlive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        Activity activity = getActivity();
        // Built before the views, because loadForCurrentLocation at the end of this method uses
        // it.
        gpsTracker = new GPSTracker(activity);
        Typeface regular = Typeface.createFromAsset(activity.getAssets(), "fonts/proxima-nova-regular.ttf");
        Typeface semibold = Typeface.createFromAsset(activity.getAssets(), "fonts/proxima-nova-semibold.ttf");

        listIcon = (ImageView) rootView.findViewById(R.id.listview_icon);
        mapIcon = (ImageView) rootView.findViewById(R.id.mapview_icon);
        // These starting tags select list mode, and they must match the strings that isMapMode and
        // the mode listeners use.
        listIcon.setTag("listview_icn_sel");
        mapIcon.setTag("map_icn");
        ((TextView) rootView.findViewById(R.id.location_list_title)).setTypeface(semibold);

        locationListView = (ListView) rootView.findViewById(R.id.home_location_list);
        locationListAdapter = new LocationListAdapter(activity);
        locationListView.setAdapter(locationListAdapter);
        locationListView.setOnItemClickListener(new RowClickListener(this));
        listIcon.setOnClickListener(new ListModeClickListener(this, listIcon, locationListView));
        mapIcon.setOnClickListener(new MapModeClickListener(this, listIcon, locationListView));

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.home_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        swipeRefreshLayout.setColorSchemeResources(R.color.action_bar_color);

        Button scanBtn = (Button) rootView.findViewById(R.id.home_scan_btn);
        scanBtn.setTypeface(semibold);
        scanBtn.setOnClickListener(new ScanClickListener(this));
        TextView scanTopBtn = (TextView) rootView.findViewById(R.id.home_scan_top_btn);
        scanTopBtn.setTypeface(semibold);
        scanTopBtn.setOnClickListener(new ScanClickListener(this));

        layoutResult = rootView.findViewById(R.id.home_result_bar);
        resultTxtView = (TextView) rootView.findViewById(R.id.home_result_text);
        resultTxtView.setTypeface(regular);
        rootView.findViewById(R.id.home_result_close).setOnClickListener(new ResultCloseClickListener(this));

        TextView searchBtn = (TextView) rootView.findViewById(R.id.home_search_btn);
        searchBtn.setTypeface(semibold);
        searchBtn.setOnClickListener(new SearchClickListener(this));
        TextView adBtn = (TextView) rootView.findViewById(R.id.home_ad_btn);
        adBtn.setTypeface(semibold);
        adBtn.setOnClickListener(new AdClickListener(this));

        layoutMap = rootView.findViewById(R.id.home_layout_map);
        mapView = (MapView) rootView.findViewById(R.id.home_map_view);
        // The MapView needs the fragment's lifecycle forwarded to it. onCreate must run before
        // getMapAsync, and the overrides below forward resume, pause, state saving, low memory and
        // destroy.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new MapReadyCallback(this));
        Button searchAreaBtn = (Button) rootView.findViewById(R.id.home_search_area_btn);
        searchAreaBtn.setTypeface(regular);
        searchAreaBtn.setOnClickListener(new SearchAreaClickListener(this));

        noLocationPermsTxtView = (TextView) rootView.findViewById(R.id.home_no_location_perms);
        noLocationPermsTxtView.setTypeface(regular);
        noLocationPermsTxtView.setOnClickListener(new PermissionClickListener(this));
        layoutNoResult = rootView.findViewById(R.id.home_layout_no_result);
        noResultTxtView = (TextView) rootView.findViewById(R.id.home_no_result_text);
        noResultTxtView.setTypeface(regular);
        btnReloadBussiness = (Button) rootView.findViewById(R.id.home_reload_btn);
        btnReloadBussiness.setTypeface(regular);
        btnReloadBussiness.setOnClickListener(new ReloadClickListener(this));
        progressBar = (ProgressBar) rootView.findViewById(R.id.home_progress);

        // The banner slides up into view, stays two seconds, and slides down out of view again.
        yelpBgView = rootView.findViewById(R.id.home_banner);
        bannerTxtView = (TextView) rootView.findViewById(R.id.home_banner_text);
        bannerTxtView.setTypeface(regular);
        // The horizontal offset stays 0. The vertical offset goes from 1f (one banner height below
        // its place) to 0f, so the banner rises into view.
        slideUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideUpAnim.setDuration(BANNER_ANIM_MS);
        slideUpAnim.setAnimationListener(new BannerSlideUpListener(this));
        // The reverse of slideUpAnim, from 0f to 1f of its own height, so the banner sinks out of
        // view.
        slideDownAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slideDownAnim.setDuration(BANNER_ANIM_MS);
        slideDownAnim.setAnimationListener(new BannerSlideDownListener(this));

        // Set before the first load, so an answer delivered right away is not dropped by
        // didFetchCompleted.
        isViewAlive = true;
        loadForCurrentLocation();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Warns when the app is older than the config's requiredAndroidAppVersion.
        ParseConfig.getInBackground(new AppConfigCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // The permission is answered in MainActivity; once granted, the list loads here.
        if (waitingForPermission && hasLocationPerms()) {
            // loadForCurrentLocation clears waitingForPermission, so this runs once per grant;
            // enableMyLocation turns on the map's my-location layer if the map is already ready.
            loadForCurrentLocation();
            enableMyLocation();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so an answer still in flight is ignored by didFetchCompleted.
        isViewAlive = false;
        if (yelpBgView != null) {
            // Stops a banner animation that is in progress.
            yelpBgView.clearAnimation();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The map and the pending request go away with the view; with googleMap null, addMap and
        // addMarkers do nothing.
        googleMap = null;
        closeByList = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (gpsTracker != null) {
            // Cancels the single-update requests, which are pending only if getLocation found no
            // fix.
            gpsTracker.stopUsingGPS();
        }
        super.onDestroy();
    }

    /** Loads the businesses around the device's fix, or shows the no-permission text. */
    private void loadForCurrentLocation() {
        if (hasLocationPerms()) {
            waitingForPermission = false;
            // getLocation may return null while no fix is known, and that null is passed on as the
            // search location.
            selectedLocation = gpsTracker.getLocation();
            isShowingDataForCurrentLocation = true;
            progressBar.setVisibility(View.VISIBLE);
            getBusinessList(selectedLocation);
        } else {
            // The flag makes onResume retry. Unless a search is active, getBusinessList(null)
            // takes its early exit and answers with an empty result, which shows the no-permission
            // text.
            waitingForPermission = true;
            getBusinessList(null);
        }
    }

    /** True when fine or coarse location is granted. */
    public boolean hasLocationPerms() {
        Activity activity = getActivity();
        // A detached fragment has no activity, and that counts as no permission.
        return activity != null && GPSTracker.hasLocationPermission(activity);
    }

    /**
     * Asks for the location permission; MainActivity receives the answer (request code 101) and
     * onResume loads the list once it is granted. When it is granted already, loads at once.
     */
    public void requestLocationPermission(int requestCode) {
        // When permission is already granted, no dialog is shown and the list loads straight away.
        if (hasLocationPerms()) {
            loadForCurrentLocation();
            enableMyLocation();
            return;
        }
        waitingForPermission = true;
        // Both permissions are requested; hasLocationPermission accepts either one.
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    /**
     * Loads the businesses around location with the current search terms (CloseByList); the
     * answer arrives in didFetchCompleted. An address search looks by the address, not around
     * the location. Without location, search and permission there is nothing to ask for.
     */
    public void getBusinessList(Location location) {
        if (getActivity() == null) {
            return;
        }
        // With no location, no search and no permission there is nothing to ask for. An empty
        // answer is delivered directly, so updateMessages shows the no-permission text in list
        // mode.
        if (location == null && !isSearchMode && !hasLocationPerms()) {
            closeByList = null;
            didFetchCompleted(null);
            return;
        }
        // Example: the address "Main St" with an empty name sends a null location, so the search
        // runs by address. The name "Cafe" with an empty address keeps the location and searches
        // around it.
        Location searchLocation = (isSearchMode && searchAddress.length() > 0) ? null : location;
        // The new request replaces the remembered one, so answers from requests built earlier fail
        // the identity check in didFetchCompleted. closeByList is null while the constructor runs,
        // so an answer delivered during construction is accepted.
        closeByList = null;
        CloseByList request = new CloseByList(getActivity(), searchLocation, searchAddress, searchRestaurantName, this);
        closeByList = request;
    }

    @Override
    public void didFetchCompleted(Object objects) {
        if (getActivity() == null || !isViewAlive) {
            return;
        }
        // The answer is compared by identity with the current request's list; a null answer always
        // passes. Example: request A is sent, then request B; when A's list arrives it is not
        // B.businessCloseByList, so it is dropped.
        if (objects != null && closeByList != null && objects != closeByList.businessCloseByList) {
            // the answer of an older request
            return;
        }
        // Stops both spinners: the progress bar and the pull-to-refresh indicator.
        progressBar.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        ArrayList<BuisnessLocationmodel> list = new ArrayList<BuisnessLocationmodel>();
        // A null answer becomes an empty list, so the code below never sees null; a non-null
        // answer is cast without a check.
        if (objects != null) {
            list = (ArrayList<BuisnessLocationmodel>) objects;
        }
        // businessList is set first because addMarkers, updateMessages and showBanner all read it.
        businessList = list;
        locationListAdapter.setData(list);
        addMarkers();
        updateMessages();
        // The result bar is shown again only in search mode; otherwise it keeps its state until
        // the close button or "search this area" hides it.
        if (isSearchMode) {
            showResultView(true);
        }
        showBanner();
    }

    /** In list mode: the no-permission text, or the no-result view with its reload button. */
    private void updateMessages() {
        // Example in list mode: an empty list with no search and no permission shows the
        // no-permission text and hides the no-result view. The same list with permission granted
        // shows the no-result view and the reload button instead.
        boolean empty = businessList.isEmpty();
        // In map mode every message view is hidden, matching what MapModeClickListener does on a
        // switch.
        if (isMapMode()) {
            noLocationPermsTxtView.setVisibility(View.INVISIBLE);
            layoutNoResult.setVisibility(View.GONE);
            noResultTxtView.setVisibility(View.INVISIBLE);
            btnReloadBussiness.setVisibility(View.GONE);
            return;
        }
        boolean noPerms = empty && !isSearchMode && !hasLocationPerms();
        noLocationPermsTxtView.setVisibility(noPerms ? View.VISIBLE : View.INVISIBLE);
        boolean noResult = empty && !noPerms;
        layoutNoResult.setVisibility(noResult ? View.VISIBLE : View.GONE);
        noResultTxtView.setVisibility(noResult ? View.VISIBLE : View.INVISIBLE);
        btnReloadBussiness.setVisibility(noResult ? View.VISIBLE : View.GONE);
    }

    private boolean isMapMode() {
        // The constant comes first, so a null tag gives false.
        return "map_icn_sel".equals(mapIcon.getTag());
    }

    /** Slides the banner in with the number of participating businesses found. */
    private void showBanner() {
        // Only businesses whose isParticipating flag is set are counted.
        int participating = 0;
        for (BuisnessLocationmodel business : businessList) {
            if (business.isParticipating) {
                participating++;
            }
        }
        // With none found, the banner is not shown, and any banner already on screen is left
        // alone.
        if (participating == 0) {
            return;
        }
        bannerTxtView.setText(getString(R.string.home_banner, participating));
        // Clearing the animation first restarts a banner that is mid-slide from the beginning.
        yelpBgView.clearAnimation();
        yelpBgView.setVisibility(View.VISIBLE);
        yelpBgView.startAnimation(slideUpAnim);
    }

    /** The map is ready (MapReadyCallback has set googleMap): my location, marker clicks, markers. */
    public void addMap() {
        if (googleMap == null) {
            return;
        }
        enableMyLocation();
        googleMap.setOnMarkerClickListener(new MarkerClickListener(this));
        // The camera first moves to the chosen location; addMarkers may move it again to fit the
        // markers.
        if (selectedLocation != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(selectedLocation.getLatitude(), selectedLocation.getLongitude()), DEFAULT_ZOOM));
        }
        addMarkers();
    }

    private void enableMyLocation() {
        if (googleMap != null && hasLocationPerms()) {
            // setMyLocationEnabled throws SecurityException without permission; the exception is
            // logged and the map works without the layer.
            try {
                googleMap.setMyLocationEnabled(true);
            } catch (SecurityException e) {
                Log.e(TAG, "my location: " + e.getMessage());
            }
        }
    }

    /**
     * One marker per business with coordinates. The camera fits the markers, except after
     * "search this area", where it stays where the user put it.
     */
    private void addMarkers() {
        if (googleMap == null) {
            return;
        }
        // clear() removes every marker, so the id map is rebuilt along with them; ids of earlier
        // markers would never match again.
        googleMap.clear();
        markerBusinesses.clear();
        if (mapPinBitmap == null) {
            mapPinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
        }
        LatLngBounds bounds = null;
        for (BuisnessLocationmodel business : businessList) {
            // A position of exactly 0,0 is treated as missing coordinates, and that business gets
            // no marker.
            if (business.lati == 0d && business.longt == 0d) {
                continue;
            }
            LatLng position = new LatLng(business.lati, business.longt);
            MarkerOptions options = new MarkerOptions().position(position).title(business.name).snippet(business.display_address);
            if (mapPinBitmap != null) {
                options.icon(BitmapDescriptorFactory.fromBitmap(mapPinBitmap));
            }
            Marker marker = googleMap.addMarker(options);
            markerBusinesses.put(marker.getId(), business);
            // The first marker makes a zero-size box, and each later marker widens it with
            // including().
            bounds = bounds == null ? new LatLngBounds(position, position) : bounds.including(position);
        }
        // After "search this area" both flags are false, so the camera stays where the user put
        // it. A name or address search and a current-location load both fit the camera to the
        // results.
        if (!isShowingDataForCurrentLocation && !isSearchMode) {
            return;
        }
        if (bounds != null) {
            // With a single marker, southwest equals northeast. newLatLngBounds with padding needs
            // the view's size, so an unmeasured view (width or height 0) also falls back to
            // centring at DEFAULT_ZOOM.
            if (bounds.southwest.equals(bounds.northeast) || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), DEFAULT_ZOOM));
            } else {
                // Converts 48 dp to pixels; at density 3.0 this gives 144 px of margin around the
                // markers.
                int padding = (int) (48 * getResources().getDisplayMetrics().density);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
            }
        } else if (selectedLocation != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(selectedLocation.getLatitude(), selectedLocation.getLongitude()), DEFAULT_ZOOM));
        }
    }

    /** Shows (with the search terms) or hides the search result bar. */
    public void showResultView(boolean show) {
        // Guards calls made before onCreateView has found the bar.
        if (layoutResult == null) {
            return;
        }
        if (show) {
            String text;
            // The final else covers a name-only search; showResultView(true) is only reached with
            // at least one non-empty term.
            if (searchRestaurantName.length() > 0 && searchAddress.length() > 0) {
                text = getString(R.string.home_result_both, searchRestaurantName, searchAddress);
            } else if (searchAddress.length() > 0) {
                text = getString(R.string.home_result_address, searchAddress);
            } else {
                text = getString(R.string.home_result_name, searchRestaurantName);
            }
            resultTxtView.setText(text);
            layoutResult.setVisibility(View.VISIBLE);
        } else {
            layoutResult.setVisibility(View.GONE);
        }
    }

    /** Opens DialogSearch with the current terms; its answer goes to search(). */
    public void showSearchDialog() {
        // The dialog starts filled with the current terms, so the user edits the last search.
        DialogSearch dialog = new DialogSearch(getActivity(), searchAddress, searchRestaurantName, new SearchDialogListener(this));
        dialog.show();
    }

    /** Searches by name and/or address; with both empty the search is dropped. */
    void search(String name, String address) {
        // Example: the name "  Pizza " with a null address gives "Pizza" and "", so isSearchMode
        // becomes true and the bar uses home_result_name.
        searchRestaurantName = name == null ? "" : name.trim();
        searchAddress = address == null ? "" : address.trim();
        isSearchMode = searchRestaurantName.length() > 0 || searchAddress.length() > 0;
        // A new search fits the camera to its results again, even after "search this area" turned
        // that off.
        isShowingDataForCurrentLocation = true;
        showResultView(isSearchMode);
        // Keeps the chosen place, which may be a map centre from "search this area"; the device's
        // fix is asked for only when no place is chosen.
        if (selectedLocation == null) {
            selectedLocation = gpsTracker.getLocation();
        }
        progressBar.setVisibility(View.VISIBLE);
        getBusinessList(selectedLocation);
    }

    /** Asks the ad service for an interstitial and shows it if one comes. */
    public void loadInterstitialAd() {
        if (getActivity() == null) {
            return;
        }
        // A new ad object is built on every click, so each click makes a fresh ad request.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new InterstitialListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Starts a scan: the restaurant selection. */
    public void scanBtnAction() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ((MyApplication) activity.getApplication()).trackingEvent("Scan button pressed");
        startActivity(new Intent(activity, SelectRestaurantActivity.class));
    }

    /** Shows the business in BusinessViewActivity. */
    void openBusinessView(BuisnessLocationmodel business) {
        if (business == null || getActivity() == null) {
            return;
        }
        // This is a static handoff, and it must be set before startActivity, because
        // BusinessViewActivity reads the business from this field.
        BusinessViewActivity.buisnessLocationmodel = business;
        startActivity(new Intent(getActivity(), BusinessViewActivity.class));
    }

    /** A list row opens its business. */
    static class RowClickListener implements AdapterView.OnItemClickListener {
        private final HomeFragment fragment;

        RowClickListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // The instanceof check skips rows whose item is not a business, such as a null item.
            if (item instanceof BuisnessLocationmodel) {
                fragment.openBusinessView((BuisnessLocationmodel) item);
            }
        }
    }

    /** A marker opens its business. */
    static class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
        private final HomeFragment fragment;

        MarkerClickListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Looks up the business by marker id. An unknown marker returns false, which leaves
            // the map's default marker behaviour in place.
            BuisnessLocationmodel business = fragment.markerBusinesses.get(marker.getId());
            if (business == null) {
                return false;
            }
            fragment.openBusinessView(business);
            // Returning true consumes the click, so the map shows no info window for it.
            return true;
        }
    }

    /** The reload button of the no-result view loads again around the chosen place. */
    static class ReloadClickListener implements View.OnClickListener {
        private final HomeFragment fragment;

        ReloadClickListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Reuses the chosen place and asks for the device's fix only when none is set.
            if (fragment.selectedLocation == null) {
                fragment.selectedLocation = fragment.gpsTracker.getLocation();
            }
            // The no-result view is hidden while loading; updateMessages decides again when the
            // answer comes.
            fragment.layoutNoResult.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.getBusinessList(fragment.selectedLocation);
        }
    }

    /** The search dialog's answer. */
    static class SearchDialogListener implements DialogSearch.SearchListener {
        private final HomeFragment fragment;

        SearchDialogListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSearch(String name, String address) {
            fragment.search(name, address);
        }
    }

    /** The interstitial's answer: shown when one loaded; with none available nothing happens. */
    static class InterstitialListener extends AdListener {
        private final HomeFragment fragment;

        InterstitialListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAdLoaded() {
            // Shows the ad only when the current ad object reports that it is loaded.
            if (fragment.interstitialAd != null && fragment.interstitialAd.isLoaded()) {
                fragment.interstitialAd.show();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.d(TAG, "No interstitial ad available (" + errorCode + ")");
        }
    }

    static class BannerSlideDownListener implements Animation.AnimationListener {
        final HomeFragment homeFragment;

        BannerSlideDownListener(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onAnimationEnd(Animation animation) {
            // INVISIBLE keeps the banner's layout space, so nothing below it moves when it
            // disappears.
            this.homeFragment.yelpBgView.setVisibility(View.INVISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Chains the banner's animations: when the slide-up ends, the slide-down is scheduled.
     */
    static class BannerSlideUpListener implements Animation.AnimationListener {
        final HomeFragment homeFragment;

        BannerSlideUpListener(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onAnimationEnd(Animation animation) {
            // Keeps the banner on screen for 2000 ms. The Handler is created on the thread running
            // the animation callback, so the slide-down also runs there.
            new Handler().postDelayed(new BannerSlideDownRestart(this), 2000);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    static class BannerSlideDownRestart implements Runnable {
        final BannerSlideUpListener animationListener;

        BannerSlideDownRestart(BannerSlideUpListener animationListener) {
            this.animationListener = animationListener;
        }

        public void run() {
            // Clears any animation still attached before starting the slide-down, so the two
            // slides never overlap.
            if (this.animationListener.homeFragment.yelpBgView.getAnimation() != null) {
                this.animationListener.homeFragment.yelpBgView.clearAnimation();
            }
            this.animationListener.homeFragment.yelpBgView.startAnimation(this.animationListener.homeFragment.slideDownAnim);
        }
    }

    static class MapReadyCallback implements OnMapReadyCallback {
        final HomeFragment homeFragment;

        MapReadyCallback(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onMapReady(GoogleMap googleMap) {
            // The map is stored before addMap runs, because addMap and addMarkers return early
            // while googleMap is null.
            this.homeFragment.googleMap = googleMap;
            this.homeFragment.addMap();
        }
    }

    /**
     * Click handler that requests location permission with request code LOCATION_PERMISSION_REQUEST.
     */
    static class PermissionClickListener implements View.OnClickListener {
        final HomeFragment homeFragment;

        PermissionClickListener(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onClick(View view) {
            this.homeFragment.requestLocationPermission(LOCATION_PERMISSION_REQUEST);
        }
    }

    static class ListModeClickListener implements View.OnClickListener {
        final HomeFragment homeFragment;
        final ImageView listIcon;
        final ListView locationListView;

        ListModeClickListener(HomeFragment homeFragment, ImageView imageView, ListView listView) {
            this.homeFragment = homeFragment;
            this.listIcon = imageView;
            this.locationListView = listView;
        }

        public void onClick(View view) {
                // The tags are set before the load, so isMapMode already reports list mode, even
                // for an answer that getBusinessList delivers at once.
                this.listIcon.setTag("listview_icn_sel");
            this.homeFragment.mapIcon.setTag("map_icn");
            this.listIcon.setImageResource(R.drawable.listview_icn_sel);
            this.homeFragment.mapIcon.setImageResource(R.drawable.map_icn);
            this.homeFragment.progressBar.setVisibility(View.VISIBLE);
            if (this.homeFragment.selectedLocation == null) {
                this.homeFragment.selectedLocation = this.homeFragment.gpsTracker.getLocation();
            }
            this.homeFragment.getBusinessList(this.homeFragment.selectedLocation);
            this.homeFragment.layoutMap.setVisibility(View.INVISIBLE);
            if (this.homeFragment.mapView != null) {
                this.homeFragment.mapView.setVisibility(View.INVISIBLE);
            }
            this.locationListView.setVisibility(View.VISIBLE);
            // Shows the permission text straight away, before the answer arrives and
            // updateMessages sets it again.
            if (this.homeFragment.hasLocationPerms()) {
                this.homeFragment.noLocationPermsTxtView.setVisibility(View.INVISIBLE);
            } else {
                this.homeFragment.noLocationPermsTxtView.setVisibility(View.VISIBLE);
            }
        }
    }

    static class MapModeClickListener implements View.OnClickListener {
        final HomeFragment homeFragment;
        final ImageView listIcon;
        final ListView locationListView;

        MapModeClickListener(HomeFragment homeFragment, ImageView imageView, ListView listView) {
            this.homeFragment = homeFragment;
            this.listIcon = imageView;
            this.locationListView = listView;
        }

        public void onClick(View v) {
            this.listIcon.setTag("listview_icn");
            // The map tag is set before the load, so updateMessages hides the list messages for
            // the answer that follows.
            this.homeFragment.mapIcon.setTag("map_icn_sel");
            this.listIcon.setImageResource(R.drawable.listview_icn);
            this.homeFragment.mapIcon.setImageResource(R.drawable.map_icn_sel);
            this.homeFragment.progressBar.setVisibility(View.VISIBLE);
            if (this.homeFragment.selectedLocation == null) {
                this.homeFragment.selectedLocation = this.homeFragment.gpsTracker.getLocation();
            }
            this.homeFragment.getBusinessList(this.homeFragment.selectedLocation);
            this.homeFragment.layoutMap.setVisibility(View.VISIBLE);
            if (this.homeFragment.mapView != null) {
                this.homeFragment.mapView.setVisibility(View.VISIBLE);
            }
            // Hides the list-only messages, matching updateMessages in map mode.
            this.homeFragment.btnReloadBussiness.setVisibility(View.GONE);
            this.homeFragment.layoutNoResult.setVisibility(View.GONE);
            this.locationListView.setVisibility(View.INVISIBLE);
            this.homeFragment.noResultTxtView.setVisibility(View.INVISIBLE);
            this.homeFragment.noLocationPermsTxtView.setVisibility(View.INVISIBLE);
        }
    }

    static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final HomeFragment homeFragment;

        RefreshListener(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onRefresh() {
            // The progress bar is hidden because the pull-to-refresh indicator already shows;
            // didFetchCompleted stops that indicator.
            this.homeFragment.progressBar.setVisibility(View.INVISIBLE);
            if (this.homeFragment.selectedLocation == null) {
                this.homeFragment.selectedLocation = this.homeFragment.gpsTracker.getLocation();
            }
            this.homeFragment.getBusinessList(this.homeFragment.selectedLocation);
        }
    }

    static class ScanClickListener implements View.OnClickListener {
        final HomeFragment homeFragment;

        ScanClickListener(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onClick(View view) {
            this.homeFragment.scanBtnAction();
        }
    }

    static class AppConfigCallback implements ConfigCallback {
        final HomeFragment homeFragment;

        AppConfigCallback(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void done(ParseConfig config, ParseException error) {
            if (error == null && config != null) {
                // A missing key or a value that is not a number requires no version.
                float requiredAppVersion = MainActivity.parseVersion(config.get("requiredAndroidAppVersion"));
                // Read only after a successful fetch; a failed fetch leaves
                // MainActivity.isEnableInviteCode as it was.
                MainActivity.isEnableInviteCode = config.getBoolean("inviteCodesEnabled");
                // Example: if versionVal is 1.2 and the config requires 1.3, the toast asks for an
                // update; the screen itself stays usable.
                if (MainActivity.versionVal < requiredAppVersion) {
                    // getActivity() returns null once the fragment is detached; the exception that
                    // follows is caught, so a late answer shows nothing.
                    try {
                        Toast.makeText(this.homeFragment.getActivity().getApplicationContext(), this.homeFragment.getString(R.string.updateapp) + " " + config.get("requiredAndroidAppVersion"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    static class ResultCloseClickListener implements View.OnClickListener {
        final HomeFragment homeFragment;

        ResultCloseClickListener(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onClick(View v) {
            this.homeFragment.showResultView(false);
        }
    }

    static class SearchAreaClickListener implements View.OnClickListener {
        final HomeFragment homeFragment;

        SearchAreaClickListener(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onClick(View v) {
            // Drops any search, and the cleared flag stops addMarkers from moving the camera, so
            // the results load around the centre the user chose.
            this.homeFragment.isSearchMode = false;
            this.homeFragment.searchAddress = "";
            this.homeFragment.searchRestaurantName = "";
            this.homeFragment.isShowingDataForCurrentLocation = false;
            this.homeFragment.showResultView(false);
            // The provider name "center" only labels the location; its coordinates come from the
            // camera's current target.
            Location location = new Location("center");
            location.setLatitude(this.homeFragment.mapView.getMap().getCameraPosition().target.latitude);
            location.setLongitude(this.homeFragment.mapView.getMap().getCameraPosition().target.longitude);
            this.homeFragment.selectedLocation = location;
            // No progress bar is shown here; the current markers stay on screen until the answer
            // replaces them.
            this.homeFragment.getBusinessList(location);
        }
    }

    static class SearchClickListener implements View.OnClickListener {
        final HomeFragment homeFragment;

        SearchClickListener(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onClick(View v) {
            this.homeFragment.showSearchDialog();
        }
    }

    static class AdClickListener implements View.OnClickListener {
        final HomeFragment homeFragment;

        AdClickListener(HomeFragment homeFragment) {
            this.homeFragment = homeFragment;
        }

        public void onClick(View v) {
            this.homeFragment.loadInterstitialAd();
        }
    }
}
