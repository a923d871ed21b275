/*
 * Runs the app's main screen. onCreate starts several analytics and link libraries, starts a
 * Kontakt beacon scan whose proximity changes go to the Parse cloud function beaconInRange,
 * registers Parse push channels, and builds a left slide drawer whose items route through
 * displayView into fragments in frame_container. Login state comes from
 * ParseUser.getCurrentUser(), and the local broadcasts loggedin, loggedout and closeoverlay drive
 * handlers that rebuild the drawer, the action bar avatar and the push registration. Slot 2 of the
 * drawer list holds either the profile item or the registration item, tracked by isProfileAdded
 * and isRegistraionAdded. The public statics uuid, location and versionVal are filled here.
 */
package com.lornelia.airbones.lornelia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bolts.AppLinks;

import com.lornelia.Manager.CurrentBalanceListener;
import com.lornelia.Manager.LeftNavigationListener;
import com.lornelia.com.lornelia.slidingmenu.adapter.NavDrawerListAdapter;
import com.lornelia.model.CurrentBalance;
import com.lornelia.shape.CircularImageView;
import com.lornelia.slidinmenu.model.NavDrawerItem;
import com.lornelia.utils.DownLoadImage;
import com.lornelia.utils.ImageDownloadCompletes;
import com.lornelia.utils.LocationService;
import com.lornelia.utils.Utils;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.kontakt.sdk.android.ble.configuration.ActivityCheckConfiguration;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.configuration.ForceScanConfiguration;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.device.BeaconRegion;
import com.kontakt.sdk.android.ble.exception.ScanError;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.ScanStatusListener;
import com.kontakt.sdk.android.ble.manager.listeners.SpaceListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.ble.rssi.RssiCalculators;
import com.kontakt.sdk.android.ble.spec.EddystoneFrameType;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.Proximity;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Implements LeftNavigationListener through withdrawClickAction and CurrentBalanceListener through
 * didFetchBalance. The drawer adapter and CurrentBalance are both given this activity in onCreate.
 */
public class MainActivity extends AirbonsBaseActivity implements LeftNavigationListener,CurrentBalanceListener{
    private GestureDetectorCompat gestureDetectorCompat;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    /**
     * Request codes matched in onRequestPermissionsResult. The location request uses
     * HomeFragment.LOCATION_PERMISSION_REQUEST instead, and any other code goes to the superclass.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_CONTACTS = 1;
    private ImageView actionBarHomeLogo;
    private Button actionBarLoginBtn, actionBarSettingsBtn;
    private TextView actionBarTitle;
    private ListView mDrawerList;
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private Typeface tf1;
    private Typeface tfSBold;
    /**
     * Last balance text from didFetchBalance. Every adapter.updateData call passes it along with
     * the item list, so drawer rebuilds keep showing the current balance.
     */
    private String BalanceAmt="0,00 €";
    /**
     * These two flags say which entry sits at index 2 of navDrawerItems: the profile item (title
     * 2) or the registration item (title 4). onCreate sets one of them. checkUserProfile and
     * didLogedOutNotificaton remove and insert at index 2 while flipping them, so list indexes
     * keep matching displayView positions.
     */
    private boolean isProfileAdded=false;
    private boolean isRegistraionAdded=false;
    /**
     * Set by displayView(2) only when a user is logged in. didLogedOutNotificaton rebuilds the
     * drawer and returns home only while this is true, and then clears it.
     */
    private boolean isProfileActivityShown;
    private ProximityManager proximityManager;
    /**
     * Device ANDROID_ID. It is assigned in onCreate before setupPushNotification and the beacon
     * listener read it.
     */
    public static String uuid;
    public static boolean isEnableInviteCode;
    /**
     * App versionName as a float; it stays 0 until onCreate parses it.
     */
    public static float versionVal;
    private CurrentBalance currentBal;
    private View overlayView;
    /**
     * Static flag set by every loginBtnAction call and cleared by closeLogInOverlay just before
     * that method toggles the overlay.
     */
    private static boolean isLoginPressed;
     private  UserProfile useprofile;
    SimpleSideDrawer sideDrawer;
    /**
     * Last fix from gpsTracker, refreshed in onCreate and on every onResume.
     */
    public static   Location location;
    private GPSTracker gpsTracker;
    private Intent locationIntent;
    /**
     * Proximity zone of the last beacon update that was reported. Updates in the same zone return
     * early, so the cloud function is called once per zone change.
     */
    private Proximity lastProximity;
    /**
     * Cached checkSelfPermission results for fine and coarse location, read by hasLocationPerms.
     * They are written only in onCreate and after a granted location request.
     */
    int resultLocationPermsCoarse;
    int resultLocationPermsFine;
    String projectToken = "YOUR_MIXPANEL_PROJECT_TOKEN";


    /**
     * Tracks App opened in onCreate and App resumed in onResume; pending events are flushed in
     * onDestroy.
     */
    MixpanelAPI mixpanel;

    /**
     * A required version from the Parse config as a float, to compare with versionVal; a missing
     * value or one that is not a number requires nothing.
     */
    public static float parseVersion(Object value) {
        // String.valueOf turns null into the text null, which fails to parse like any other
        // non-number. For example, the Integer 2 becomes 2.0f and the String 1.5 becomes 1.5f.
        try {
            return Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first because later steps in onCreate look up list_slidermenu,
        // overlay_view and other views by id.
        setContentView(R.layout.activity_main);



        mixpanel = MixpanelAPI.getInstance(this, projectToken);
        mixpanel.track("App opened", null);


        // Either grant is enough for hasLocationPerms to start the location service later.
        resultLocationPermsFine=ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        resultLocationPermsCoarse=ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // The Facebook SDK is initialized before AppEventsLogger.activateApp and the AppLinkData
        // calls below, which use it.
        FacebookSdk.sdkInitialize(this);
        AppEventsLogger.activateApp(this);

        // Kontakt SDK setup runs before ProximityManagerFactory.create builds the beacon manager.
        KontaktSDK.initialize(this);

        if(!checkIfAlreadyhavePermission())
        {
           requestForSpecificPermission();

        }




        // All four listeners and the configuration are set before connect, so the scan that starts
        // in onServiceReady already reports to them.
        proximityManager = ProximityManagerFactory.create(this);
        //Configure iBeacons proximityManager here
        proximityManager.setIBeaconListener(createIBeaconListener());

        //Configure proximityManager to scan Eddystones
        proximityManager.setEddystoneListener(createEddystoneListener());
        proximityManager.setSpaceListener(createSpaceListener());
        proximityManager.setScanStatusListener(createScanListener());

        // Scanning uses balanced mode with ranging periods and a device update interval of 5
        // seconds (TimeUnit turns 5 into 5000 ms). Monitoring is on, and only Eddystone UID and
        // URL frame types are listed.
        proximityManager.configuration()
                .scanMode(ScanMode.BALANCED)
                .scanPeriod(ScanPeriod.RANGING)
                //Used for checking is Activity has connection with Proximity Manager
                .activityCheckConfiguration(ActivityCheckConfiguration.DISABLED)
                .forceScanConfiguration(ForceScanConfiguration.DISABLED)
                .deviceUpdateCallbackInterval(TimeUnit.SECONDS.toMillis(5))
                .rssiCalculator(RssiCalculators.DEFAULT)
                .cacheFileName("Example")
                .resolveShuffledInterval(3)
                .monitoringEnabled(true)
                .monitoringSyncInterval(10)
                .eddystoneFrameTypes(Arrays.asList(EddystoneFrameType.UID, EddystoneFrameType.URL));

        // Registers a single iBeacon region keyed by this proximity UUID. The same region type
        // comes back as the second argument of the iBeacon listener callbacks.
        Collection<IBeaconRegion> regions = new ArrayList<>();
        IBeaconRegion region = new BeaconRegion.Builder()
                .proximity(UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e"))
                .identifier("BeaconRegion")
                .build();
        regions.add(region);
        proximityManager.spaces().iBeaconRegions(regions);
        // connect is asynchronous, so scanning starts only once the service reports ready.
        // onDestroy disconnects the manager.
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                proximityManager.startScanning();
            }
        });



        AppLinks.getTargetUrlFromInboundIntent(this, getIntent());


        AppLinkData.createFromActivity(this);
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    }
                });



        // One intent object is reused for every startService and stopService call, so starts and
        // stops address the same LocationService.
        this.locationIntent = new Intent(this, LocationService.class);

        Intent i = getIntent();
        // An intent launched from a push carries notification=true and its text in
        // notificationMsg, which is shown at once in an alert.
        boolean openedFromPush = i.getBooleanExtra("notification", false);

        if (openedFromPush) {
            String message = i.getStringExtra("notificationMsg");
            showNotificationAlert(message);
        }
        navDrawerItems = new ArrayList<NavDrawerItem>();
        isProfileAdded=false;
        isRegistraionAdded=false;
        isProfileActivityShown=false;
        // Reset before the lookup, so a NameNotFoundException leaves 0. A versionName of 1.4 gives
        // 1.4f.
        versionVal=0.0f;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
             versionVal=Float.valueOf(pInfo.versionName);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }




        // Fonts load before setCustomActionBar, which applies tf1 to the login button and title.
        // Run later, those calls would get a null typeface.
        tf1 = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");
        tfSBold=Typeface.createFromAsset(getAssets(),"fonts/proxima-nova-semibold.ttf");

            NewRelic.withApplicationToken(
                    "YOUR_NEW_RELIC_APPLICATION_TOKEN"
            ).start(this.getApplication());

        // Runs before navMenuTitles and the adapter exist, so checkUserProfile inside it adds no
        // drawer item. It only sets the slot flag and the login button; the matching item is added
        // a few lines below.
        setCustomActionBar();
        // One UserProfile instance is reused by loginBtnAction each time the login overlay opens.
        useprofile =new UserProfile();
        gpsTracker=new GPSTracker(MainActivity.this);
        location=gpsTracker.getLocation();
        // Fed by onTouchEvent; flings go to MyGestureListener.
        gestureDetectorCompat = new GestureDetectorCompat(MainActivity.this,new MyGestureListener());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Must be read before setupPushNotification, which stores MainActivity.uuid on the
        // installation when nobody is logged in. It is also persisted under uuid in the default
        // preferences.
        uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        preferences.edit().putString("uuid", uuid).commit();

        this.setupPushNotification();
        // All three receivers are unregistered in onDestroy. Each intent action maps to one
        // handler below.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoggedOutReceiver,  new IntentFilter("loggedout"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoggedInMessageReceiver,  new IntentFilter("loggedin"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mCloseLoginOverlayReceiver,  new IntentFilter("closeoverlay"));
        sideDrawer = new SimpleSideDrawer( this );
        sideDrawer.setLeftBehindContentView(R.layout.drawer_list_item);


        //Handling the lottery alert here.
        boolean showLotteryAlertRequested = getIntent().getBooleanExtra("showLotteryAlert", false);
        if (showLotteryAlertRequested) {
            // Posting through the list view delays the alert until the view runs its queued work
            // after onCreate, when the activity window exists.
            findViewById(R.id.list_slidermenu).post(new Runnable() {
                @Override
                public void run() {
                   showLotteryAlert();
                }
            });

        }
        Utils.setStausBarColor(getWindow());
        ParseLogedInUser.email=preferences.getString("eMail", "");
        // navMenuTitles and navMenuIcons are parallel arrays: index 2 is the profile item, 4 the
        // registration item and 3 the last item. getResourceId falls back to -1 when an icon is
        // missing.
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        // Builds the list as positions 0, 1, slot 2, then 3. Logged out it holds titles 0, 1, 4,
        // 3; logged in, titles 0, 1, 2, 3. Click positions go straight to displayView, so this
        // order has to match its cases.
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
        if(ParseUser.getCurrentUser()!=null) {
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
            isProfileAdded = true;
        }else{
            navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
            isRegistraionAdded=true;
        }
        navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));




        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        adapter = new NavDrawerListAdapter(getApplicationContext(),
                 navDrawerItems,this);

        mDrawerList.setAdapter(adapter);

        // fetchBalance reports through didFetchBalance, which calls adapter.updateData, so the
        // adapter is set before this call.
        currentBal =new CurrentBalance(MainActivity.this,this);
        currentBal.fetchBalance();


        // Only on a fresh start. After recreation the FragmentManager restores the fragment that
        // was in frame_container.
        if (savedInstanceState == null) {
            displayView(0);
        }
        // The overlay sits behind the login fragment. A tap calls loginBtnAction, which finds the
        // fragment present and closes it.
        overlayView =findViewById(R.id.overlay_view);
        overlayView.setVisibility(View.INVISIBLE);

        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBtnAction();
            }
        });





    }


    /**
     * Either fine or coarse location is enough.
     */
    private boolean hasLocationPerms(){


        if(resultLocationPermsFine==PackageManager.PERMISSION_GRANTED|| resultLocationPermsCoarse==PackageManager.PERMISSION_GRANTED){

            return true;
        }
        return false;
    }
    /**
     * Checks only GET_ACCOUNTS; onCreate calls requestForSpecificPermission when it is not
     * granted.
     */
    private boolean checkIfAlreadyhavePermission() {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {

            return false;
        }
    }
    /**
     * Reports zone changes of the first beacon in each update to the cloud function beaconInRange.
     */
    private IBeaconListener createIBeaconListener() {
        return new SimpleIBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {

            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region) {

                // An empty update list has no beacon to report.
                if (iBeacons.size() <= 0) {

                    return;
                }
                String beaconMessage;
                String distance;




                // Takes the first beacon of the update list; its zone decides whether anything is
                // reported.
                IBeaconDevice closestBeacon = iBeacons.get(0);
                // Skips a repeat of the last reported zone and any UNKNOWN reading. UNKNOWN leaves
                // lastProximity unchanged, so NEAR, UNKNOWN, NEAR sends one call, while NEAR, FAR,
                // NEAR sends three.
                if (closestBeacon.getProximity() == lastProximity || closestBeacon.getProximity() == Proximity.UNKNOWN) {
                    return;
                }
                lastProximity = closestBeacon.getProximity();

                // Maps the zone to a label for beaconMessage and a lowercase word for the
                // proximity parameter: FAR gives far, NEAR gives near, IMMEDIATE gives close.
                switch (closestBeacon.getProximity())
                {
                    case FAR:
                        beaconMessage = String.format("Beacon %s-%s: %s", closestBeacon.getMajor(),
                                closestBeacon.getMinor(),
                                "Far");
                        distance = "far";
                        break;
                    case NEAR:
                        beaconMessage = String.format("Beacon %s-%s: %s", closestBeacon.getMajor(),
                                closestBeacon.getMinor(),
                                "Near");
                        distance = "near";

                        break;
                    case UNKNOWN:
                        return;
                    case IMMEDIATE:
                        beaconMessage = String.format("Beacon %s-%s: %s", closestBeacon.getMajor(),
                                closestBeacon.getMinor(),
                                "Close");
                        distance = "close";

                        break;
                    default:
                        return;
                }
                System.out.println("proximity message"+beaconMessage);
                // Cloud parameters are the device id, major and minor as strings, the beacon
                // proximity UUID upper-cased, the distance estimate as accuracy, and the zone
                // word.
                Map<String, Object> params = new HashMap<String, Object>();
                        System.out.println("UUID: "+uuid);

                        if (uuid == null) {
                            params.put("", "");
                        }
                        else {
                            params.put("uniqueIdentifier", uuid);
                        }
                        params.put("minor", String.valueOf(closestBeacon.getMinor()));
                        params.put("major", String.valueOf(closestBeacon.getMajor()));
                        params.put("beaconUUID", String.valueOf(closestBeacon.getProximityUUID()).toUpperCase());
                        params.put("accuracy", closestBeacon.getDistance());
                        params.put("proximity", distance);
                 // The response map controls notifications. showNotification must be Boolean TRUE
                 // and notificationText present, while debugInRegularApp TRUE also posts
                 // beaconMessage. Boolean.TRUE.equals treats a missing key as false. Both
                 // notifications use id 1, so the debug text replaces the first.
                 ParseCloud.callFunctionInBackground("beaconInRange", params, new FunctionCallback<Map<Object,Object>>() {

                            @Override
                            public void done(Map<Object, Object> object, ParseException e) {

                                if (e == null) {
                                    if (object.get("notificationText") != null && Boolean.TRUE.equals(object.get("showNotification"))) {
                                        sendLocalNotification(String.valueOf(object.get("notificationText")));
                                    }
                                    if (Boolean.TRUE.equals(object.get("debugInRegularApp"))) {
                                        sendLocalNotification(beaconMessage);
                                    }
                                }
                                else {
                                    System.out.println("error in cloud"+e.getMessage().toString());
                                }
                            }
                        });

            }

            @Override
            public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) {

            }




        };
    }
    /**
     * Every call posts with id 1, so a new notification replaces the previous one. Tapping it
     * opens MainActivity through a PendingIntent with request code 0 and FLAG_UPDATE_CURRENT.
     */
    private void sendLocalNotification(String message) {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        // The second setDefaults call overrides the first, leaving sound and lights as the
        // defaults.
        Notification n = mBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("")
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pIntent)
                .setContentInfo("").build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, n);

    }
    /**
     * Eddystone discoveries are only logged with their unique id.
     */
    private EddystoneListener createEddystoneListener() {
        return new SimpleEddystoneListener() {
            @Override
            public void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace) {
                Log.i("Sample", "Eddystone discovered: " + eddystone.getUniqueId());
            }
        };
    }
    private SpaceListener createSpaceListener() {
        return new SpaceListener() {
            @Override
            public void onRegionEntered(IBeaconRegion region) {

            }

            @Override
            public void onRegionAbandoned(IBeaconRegion region) {

            }

            @Override
            public void onNamespaceEntered(IEddystoneNamespace namespace) {

            }

            @Override
            public void onNamespaceAbandoned(IEddystoneNamespace namespace) {

            }
        };
    }

    /**
     * Logs scan start and scan errors; the other scan and monitoring events do nothing.
     */
    private ScanStatusListener createScanListener() {
        return new ScanStatusListener() {
            @Override
            public void onScanStart() {
                Log.i("Sample", "onScanStart started: ");
            }

            @Override
            public void onScanStop() {

            }

            @Override
            public void onScanError(ScanError scanError) {
                Log.i("Sample", "scanError: " + scanError.getMessage().toString());
            }

            @Override
            public void onMonitoringCycleStart() {

            }

            @Override
            public void onMonitoringCycleStop() {

            }
        };
    }

    /**
     * A loggedout broadcast runs the logout refresh; the message extra is only logged.
     */
    private BroadcastReceiver mLoggedOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
            didLogedOutNotificaton(null);
        }
    };
    /**
     * A loggedin broadcast runs didLoggedInNotification; the message extra is only logged.
     */
    private BroadcastReceiver mLoggedInMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
            didLoggedInNotification(null);
        }
    };
    /**
     * A closeoverlay broadcast runs closeLogInOverlay.
     */
    private BroadcastReceiver mCloseLoginOverlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
            closeLogInOverlay();
        }
    };
    public void showNotificationAlert(String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.push_notification)).setMessage(message).setNegativeButton("OK", null).create();
        dialog.show();
    }

    /**
     * Called from onCreate and after login and logout. On the first run ever, it subscribes the
     * installation to a fixed channel list and sets HasLaunchedOnce at once, so later runs keep
     * whatever channels the installation already has.
     */
    public void setupPushNotification(){
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        if (installation == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Boolean hasLaunchedOnce = preferences.getBoolean("HasLaunchedOnce", false);
        if (!hasLaunchedOnce) {
            preferences.edit().putBoolean("HasLaunchedOnce", true).commit();
            ArrayList<String> notificationChannels = new ArrayList<String>();
            notificationChannels.add("won-accepted");
            notificationChannels.add("rejected");
            notificationChannels.add("withdrawal-accepted");
            notificationChannels.add("withdrawal-rejected");
            notificationChannels.add("lost-rejected");
            notificationChannels.add("scan-again");
            notificationChannels.add("scan-reminder");
            notificationChannels.add("bon-reject-updated");
            installation.put("channels", notificationChannels);
        }
        // Re-reads the channel list stored on the installation. global is appended when absent,
        // and a missing list is left alone.
        ArrayList<String> notificationChannels = (ArrayList)installation.get("channels");
        if (notificationChannels!= null && !notificationChannels.contains("global")) {
            notificationChannels.add("global");
            installation.put("channels", notificationChannels);
        }
        // Links the installation to the logged-in user, or otherwise to the device uuid, then
        // saves in the background with an empty callback.
        if (ParseUser.getCurrentUser() != null) {
            installation.put("user", ParseUser.getCurrentUser());
        }
        else {
            installation.put("uniqueIdentifier", MainActivity.uuid);
        }
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
            }
        });
    }
    /**
     * getCurrentFocus returns null when no view has focus; the resulting exception is caught, so
     * the call then has no effect.
     */
    public void hideKeyboard() {

        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        catch (Exception e) {

        }
    }

    public   void showLotteryAlert(){
        // Shown only to users who are not logged in.
        if (ParseUser.getCurrentUser() == null) {
            TextView textView;
            AlertDialog lotteryDialog = new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.bon_success_alert_title)).setMessage(getString(R.string.bon_success_alert_msg)).setNegativeButton(getString(R.string.bon_success_alert_btn1), null).create();
             lotteryDialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            lotteryDialog.show();

            // The message TextView exists only after show builds the dialog content, so the
            // typeface is applied afterwards.
            textView = (TextView) lotteryDialog.findViewById(android.R.id.message);
            textView.setTypeface(tf1);


        }
    }
    /**
     * Undoes setup from onCreate and onResume: the receivers, GPS tracking, the location service
     * when permitted, pending analytics events and the beacon connection.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoggedOutReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoggedInMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseLoginOverlayReceiver);
        gpsTracker.stopUsingGPS();
        if(hasLocationPerms()) {
            stopService(locationIntent);
        }
        mixpanel.flush();
        proximityManager.disconnect();
        super.onDestroy();
    }
    private void requestForSpecificPermission() {
    }
    /**
     * Camera and contact results are only logged. A location result starts the service and
     * refreshes the cached permission values, so hasLocationPerms in onPause and onDestroy sees
     * the grant and stops the service. An empty grantResults skips the loop and counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        System.out.println("callback on perms mainactivity");
        if (requestCode == REQUEST_CAMERA) {
            Log.i("MainActivity", "Received response for Camera permission request.");

            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("MainActivity", "CAMERA permission has now been granted. Showing preview.");

            } else {
                Log.i("MainActivity", "CAMERA permission was NOT granted.");
            }

        }else if(requestCode==HomeFragment.LOCATION_PERMISSION_REQUEST){

            boolean isAllGranted = true;

            // loop through the permissions and check if all of them have been granted by
            // the user

            for (int perms : grantResults) {
                if (perms != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
            }
            if(isAllGranted)
            {
                startService(locationIntent);
                resultLocationPermsFine=ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                resultLocationPermsCoarse=ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            }




        } else if (requestCode == REQUEST_CONTACTS) {

            Log.i("MainActivity", "Received response for contact permissions request.");


        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent me){
        if (me != null) {
            this.gestureDetectorCompat.onTouchEvent(me);
        }
        return super.onTouchEvent(me);
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            // any fling toggles the drawer
            if (( event1 != null ) && ( event2 != null )) {
                event2.getX();
                event1.getX();
                sideDrawer.toggleLeftDrawer();
            }
            // Direction and speed are never checked. Returning true marks every fling as consumed,
            // even one with a null event.
            return true;
        }
    }

    /**
     * Replaces the stock title and home icon with custom_action_bar at full width. Its views are
     * kept in fields that displayView and checkUserProfile later show, hide and restyle, so this
     * must run before either of them.
     */
    private void setCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_color)));
        LayoutInflater inflater = LayoutInflater.from(this);

        View customActionBarView = inflater.inflate(R.layout.custom_action_bar, null);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionBarView, layoutParams);


        // Zero elevation removes the shadow under the bar.
        actionBar.setElevation(0);

        ImageView actionBarIcon = (ImageView) customActionBarView.findViewById(R.id.action_bar_app_icon);

        // The app icon refreshes the balance, hides the keyboard and toggles the drawer.
        actionBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentBal.fetchBalance();
                hideKeyboard();
                sideDrawer.toggleLeftDrawer();


            }
        });

        actionBarHomeLogo=(ImageView)customActionBarView.findViewById(R.id.action_bar_logo_icon);

        actionBarLoginBtn = (Button) customActionBarView.findViewById(R.id.action_bar_login);

        actionBarSettingsBtn= (Button) customActionBarView.findViewById(R.id.action_bar_settings);
        // Hidden until displayView(2) shows the profile screen.
        actionBarSettingsBtn.setVisibility(View.INVISIBLE);
        actionBarTitle = (TextView) customActionBarView.findViewById(R.id.action_bar_custom_title);




        actionBarLoginBtn.setTypeface(tf1);
        actionBarTitle.setTypeface(tf1);

        // The login button is assigned above, which checkUserProfile needs for its text or avatar.
        checkUserProfile();

        // Logged out, the button opens or closes the login overlay; logged in, it shows the
        // profile screen.
        actionBarLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ParseUser.getCurrentUser()==null)
                {

                    loginBtnAction();

                }else{
                    profileAction();
                }
            }
        });
        actionBarSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchProfileSetting();

            }
        });

    }




    @Override
    protected void onResume() {
        super.onResume();
        // hasLocationPerms reads values cached in onCreate. They are refreshed only in the
        // location-permission callback, not from the live permission state. The service runs from
        // onResume to onPause.
        if(hasLocationPerms()){
            startService(locationIntent);
        }
       // Refreshes the shared static location on every return to the screen.
       location= gpsTracker.getLocation();

        AppEventsLogger.activateApp(this);
        // Picks up a login or logout that happened while paused, updating slot 2 and the avatar.
        checkUserProfile();
        mixpanel.track("App resumed", null);


    }
    @Override
    protected void onPause() {
        super.onPause();
        if(hasLocationPerms()) {
            stopService(locationIntent);
        }

        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Stopping and then starting the location service makes the system create it again after
     * login. The drawer and avatar then follow the new user, and the home screen is shown.
     */
    public  void didLoggedInNotification(Object object) {
        this.setupPushNotification();
        if(hasLocationPerms()) {
            stopService(locationIntent);
            startService(locationIntent);
        }
        checkUserProfile();
        displayView(0);
    }
    /**
     * Posted to a handler on the main thread, so the toggle runs after the broadcast is handled.
     * The guard acts only once loginBtnAction has set the flag; it clears the flag and calls
     * loginBtnAction, which closes the overlay when its fragment is present.
     */
    public  void closeLogInOverlay(){
        Runnable closeOverlayTask=new Runnable() {
            @Override
            public void run() {
                if(isLoginPressed){
                    isLoginPressed=false;
                    loginBtnAction();
                }
            }
        };
        new Handler().post(closeOverlayTask);

    }

    /**
     * Acts only if the profile screen was shown. Example with list t0, t1, t2, t3: removing index
     * 2 gives t0, t1, t3, inserting the registration item at 2 gives t0, t1, t4, t3, and home is
     * shown.
     */
    public  void didLogedOutNotificaton(Object object) {
        this.setupPushNotification();
        if(isProfileActivityShown) {
            isProfileActivityShown = false;
            if (isProfileAdded) {
                navDrawerItems.remove(2);
                isProfileAdded = false;
                adapter.updateData(navDrawerItems, BalanceAmt);
            }
            if (!isRegistraionAdded && navDrawerItems != null && navMenuTitles != null && navMenuIcons != null) {

                navDrawerItems.add(2, new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
                isRegistraionAdded = true;
                adapter.updateData(navDrawerItems, BalanceAmt);
            }

            displayView(0);
        }
    }

    /**
     * Called from the login button only while a user is logged in, so displayView(2) opens the
     * profile.
     */
    public void profileAction(){

        displayView(2);

    }
    public void launchProfileSetting(){

        startActivity(new Intent(MainActivity.this,SettingsActivity.class));

    }

    /**
     * Toggles the login overlay. With a fragment in overlay_fragment_container, it hides the
     * overlay view and pops the back stack entry added here. Otherwise it shows the overlay view
     * and adds the shared useprofile fragment with slide animations. commitAllowingStateLoss lets
     * this run even after the activity state was saved.
     */
    public void loginBtnAction(){
        isLoginPressed=true;
        FragmentManager fragmentManager=getFragmentManager();
        if( fragmentManager.findFragmentById(R.id.overlay_fragment_container)!=null){
            overlayView.setVisibility(View.INVISIBLE);
            fragmentManager.popBackStack();
        }else {
            overlayView.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
            transaction.add(R.id.overlay_fragment_container, useprofile)
                    .addToBackStack(null).commitAllowingStateLoss();
        }

    }
    /**
     * Syncs slot 2 and the login button with the current Parse user. Logged in, it swaps the
     * registration item for the profile item and shows the profile image as the button background.
     * Logged out, it adds the registration item and restores the LOGIN text. The null checks let
     * it run from setCustomActionBar before the titles and adapter exist.
     */
    public void checkUserProfile(){

        if(ParseUser.getCurrentUser()!=null)
        {

            if(isRegistraionAdded&& navDrawerItems != null) {
                navDrawerItems.remove(2);
                isRegistraionAdded = false;
                if(adapter!=null) {
                    adapter.updateData(navDrawerItems, BalanceAmt);
                }
            }
            if (!isProfileAdded && navDrawerItems != null) {
                if(navMenuTitles!=null&&navMenuIcons!=null) {
                    navDrawerItems.add(2, new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
                }
                isProfileAdded = true;
                if(adapter!=null) {
                    adapter.updateData(navDrawerItems, BalanceAmt);
                }
            }

             // A user without profileImage gets the bundled placeholder instead of a download.
             ParseFile file = ParseUser.getCurrentUser().getParseFile("profileImage");

            // The text is cleared because the image becomes the button background.
            actionBarLoginBtn.setText("");
            if(file!=null){
                // Runs with the downloaded Bitmap or null. A real image is rounded by
                // CircularImageView, shown, and stored in ParseLogedInUser.profileBitmap. Null
                // falls back to the placeholder, which is not stored.
                DownLoadImage downloadImage = new DownLoadImage(new ImageDownloadCompletes() {
                    @Override
                    public void didImageFetchCompleted(Object object) {
                        Bitmap roundedBitmap=null;
                        Bitmap bitmap = (Bitmap) object;
                        if(bitmap!=null) {
                            roundedBitmap = CircularImageView.getRoundedCornerBitmap(bitmap, Color.WHITE, 100);
                            setBitmapImage(roundedBitmap);
                            ParseLogedInUser.profileBitmap=roundedBitmap;
                        }else{
                            // try-with-resources closes the asset stream. If opening fails, bitmap
                            // stays null and is still passed to setBitmapImage.
                            try (InputStream ims = getAssets().open("user_placeholder.png")) {
                                bitmap = BitmapFactoryInstrumentation.decodeStream(ims);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            setBitmapImage(bitmap);
                        }

                    }




                });
                downloadImage.execute(file.getUrl());

            }else{
                    Bitmap   bitmap = null;
                    try (InputStream ims = getAssets().open("user_placeholder.png")) {
                         bitmap = BitmapFactoryInstrumentation.decodeStream(ims);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    setBitmapImage(bitmap);
            }




        }else
              {
            // This branch only adds the registration item; removing the profile item is done in
            // didLogedOutNotificaton.
            if (!isRegistraionAdded&&navDrawerItems != null) {
                if(navMenuTitles!=null&&navMenuIcons!=null) {
                    navDrawerItems.add(2, new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
                }
                if(adapter!=null) {
                    adapter.updateData(navDrawerItems, BalanceAmt);
                }
                isRegistraionAdded = true;

            }
            // Restores the text button: no background, wrap content, right-aligned and vertically
            // centered with a 10 px right margin (setMargins takes pixels).
            actionBarLoginBtn.setText("LOGIN");
            actionBarLoginBtn.setBackground(null);
            actionBarLoginBtn.invalidate();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(0, 0, 10, 0);
            actionBarLoginBtn.setLayoutParams(layoutParams);

        }
    }

    /**
     * Uses the bitmap as the login button background, in a square sized by Utils.getDP(34,
     * metrics) on each side, right-aligned, vertically centered, with a 30 px right margin.
     */
    public void setBitmapImage(Bitmap bitmap){
        DisplayMetrics metrics= getResources().getDisplayMetrics();

        BitmapDrawable background = new BitmapDrawable(bitmap);
        actionBarLoginBtn.setBackground(background);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.getDP(34, metrics),
                Utils.getDP(34, metrics));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, 30, 0);
        actionBarLoginBtn.setLayoutParams(layoutParams);
        actionBarLoginBtn.invalidate();


    }
    /**
     * Position 4 is not among the drawer list items; this callback opens the withdraw screen.
     */
    @Override
    public void withdrawClickAction(){

        displayView(4);
    }


    @Override
    public void didFetchBalance(String balance) {
        // Keeps the balance for later drawer rebuilds and refreshes the list now.
        this.BalanceAmt=balance;
        adapter.updateData(navDrawerItems,BalanceAmt);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back only opens this dialog. OK finishes the
        // activity, and Cancel dismisses the dialog.
        AlertDialog exitDialog = new AlertDialog.Builder(MainActivity.this).setTitle(getString(R.string.exi_title)).setMessage(getString(R.string.exit_app)).setNegativeButton(getString(R.string.cancel_alert), null).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }


        }).create();

        exitDialog.show();

    }



    /*
    * Called when invalidateOptionsMenu() is triggered
    */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     * */
    public void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        // Each case sets all four action bar views. Case 0 (home) refreshes login state and shows
        // the logo and login button. Cases 1 (history), 3 (about) and 4 (withdraw) show a title.
        // Case 2 shows the profile with the settings button when a user is logged in, and
        // registration otherwise. Other values leave fragment null.
        switch (position) {
            case 0:
                checkUserProfile();
                fragment = new HomeFragment();

                actionBarLoginBtn.setVisibility(View.VISIBLE);
                actionBarHomeLogo.setVisibility(View.VISIBLE);
                actionBarSettingsBtn.setVisibility(View.INVISIBLE);
                actionBarTitle.setVisibility(View.INVISIBLE);
                break;
            case 1:
                fragment = new HistoryActivity();
                actionBarLoginBtn.setVisibility(View.INVISIBLE);
                actionBarHomeLogo.setVisibility(View.INVISIBLE);
                actionBarSettingsBtn.setVisibility(View.INVISIBLE);
                actionBarTitle.setVisibility(View.VISIBLE);
                actionBarTitle.setText(getString(R.string.title_history));
                break;
            case 2:


                if(ParseUser.getCurrentUser()!=null) {
                    isProfileActivityShown = true;
                    actionBarLoginBtn.setVisibility(View.INVISIBLE);
                    actionBarHomeLogo.setVisibility(View.INVISIBLE);
                    actionBarSettingsBtn.setVisibility(View.VISIBLE);
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(getString(R.string.title_profile));
                    fragment = new ProfileActivity();
                }else{

                    actionBarLoginBtn.setVisibility(View.INVISIBLE);
                    actionBarHomeLogo.setVisibility(View.INVISIBLE);
                    actionBarSettingsBtn.setVisibility(View.INVISIBLE);
                    actionBarTitle.setVisibility(View.VISIBLE);
                    actionBarTitle.setText(getString(R.string.title_activity_registration));
                    fragment = new RegistrationFragment();
                }

                break;
            case 3:
                fragment = new AboutUsActivity();
                actionBarLoginBtn.setVisibility(View.INVISIBLE);
                actionBarHomeLogo.setVisibility(View.INVISIBLE);
                actionBarSettingsBtn.setVisibility(View.INVISIBLE);
                actionBarTitle.setVisibility(View.VISIBLE);
                actionBarTitle.setText(getString(R.string.title_aboutus));
                break;
            case 4:
                 fragment = new WithDrawFragment();
                actionBarLoginBtn.setVisibility(View.INVISIBLE);
                actionBarHomeLogo.setVisibility(View.INVISIBLE);
                actionBarSettingsBtn.setVisibility(View.INVISIBLE);
                actionBarTitle.setVisibility(View.VISIBLE);
                actionBarTitle.setText(getString(R.string.title_withdraw));
                break;


            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace drops whatever fragment was in frame_container. commitAllowingStateLoss lets
            // the swap happen even after state was saved.
            transaction.replace(R.id.frame_container, fragment);
            transaction.commitAllowingStateLoss();

            // update selected item, then close the drawer
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            // The drawer calls run 250 ms later: toggleLeftDrawer first, then closeLeftSide.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sideDrawer.toggleLeftDrawer();
                    sideDrawer.closeLeftSide();
                }
            }, 250);

        } else {
           // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Toggles the drawer once after creation completes.
        sideDrawer.toggleLeftDrawer();

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change also toggles the drawer once.
        sideDrawer.toggleLeftDrawer();
    }


    /**
     * Slide menu item click listener
     * */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        /**
         * The list position equals the displayView position because onCreate builds the items in
         * displayView order.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }


}
