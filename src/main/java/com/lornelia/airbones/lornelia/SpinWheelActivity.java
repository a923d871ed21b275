/*
 * Photographs a receipt ("bon"), uploads it and shows whether the server-side lottery marked it as
 * won, then returns to MainActivity. The flow runs takePhoto, then onActivityResult, setBonBitmap,
 * spin, the ParseFile upload, saveBon, and finally showResult or saveFailed, with the wheel
 * animation covering the network wait. The isSaving flag stops a second spin or a retake from
 * starting while a save is in progress. The isMainOpened flag makes the continue button and the
 * delayed runnable open MainActivity at most once.
 */
package com.lornelia.airbones.lornelia;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.model.getBusinessLotteryModel;
import com.lornelia.utils.Utils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * The lottery for one bon: takes the photo of the bon with the camera for
 * ParseLogedInUser.selectedBuisness (or no business), and on "spin" saves it as a bons row. The
 * server draws the lottery while saving (hasWon); the screen shows the result and then opens
 * MainActivity with showLotteryAlert.
 */
public class SpinWheelActivity extends AirbonsBaseActivity {

    /**
     * The two request codes keep the camera result (onActivityResult) apart from the permission
     * answer (onRequestPermissionsResult).
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_CAMERA_PERMISSION = 2;
    /** How long the result stays on screen before MainActivity opens by itself. */
    static final long RESULT_SHOW_MS = 4000;
    /**
     * The bundle key that keeps the photo across recreation, so that a rotation does not discard
     * the shot and open the camera again.
     */
    private static final String STATE_BITMAP = "bonBitmap";
    private static final String TAG = "SpinWheelActivity";

    /**
     * Read once in onCreate; may be null, and every later use checks for that.
     */
    private getBusinessLotteryModel business;
    private Bitmap bonBitmap;
    private GPSTracker gpsTracker;
    private ImageView bonImageView, wheelView, resultIcon;
    private Button takePhotoBtn, spinBtn;
    private TextView resultText;
    private View resultView;
    /**
     * Set by spin and cleared only in saveFailed; after a successful save it stays true, so both
     * buttons stay disabled until the screen closes.
     */
    private boolean isSaving;
    private boolean isMainOpened;
    /**
     * A no-argument Handler posts to the looper of the thread that built the activity, so
     * openMainRunnable runs on the UI thread.
     */
    private final Handler handler = new Handler();
    private final Runnable openMainRunnable = new Runnable() {
        @Override
        public void run() {
            openMainActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_wheel);
        ((MyApplication) getApplication()).trackingEvent("Opened SpinWheel View");
        Utils.setStausBarColor(getWindow());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.spin_title);
        }
        // No null check here: a missing business still lets a bon be saved, just without
        // BussinessId.
        business = ParseLogedInUser.selectedBuisness;
        gpsTracker = new GPSTracker(this);

        Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-regular.ttf");
        Typeface semibold = Typeface.createFromAsset(getAssets(), "fonts/proxima-nova-semibold.ttf");
        TextView businessName = (TextView) findViewById(R.id.spin_business_name);
        businessName.setTypeface(semibold);
        businessName.setText(business != null && business.name != null ? business.name : getString(R.string.spin_no_business));
        ((TextView) findViewById(R.id.spin_hint)).setTypeface(regular);

        bonImageView = (ImageView) findViewById(R.id.spin_bon_image);
        wheelView = (ImageView) findViewById(R.id.spin_wheel_image);
        resultView = findViewById(R.id.spin_result_view);
        resultIcon = (ImageView) findViewById(R.id.spin_result_icon);
        resultText = (TextView) findViewById(R.id.spin_result_text);
        resultText.setTypeface(semibold);

        takePhotoBtn = (Button) findViewById(R.id.spin_take_photo);
        takePhotoBtn.setTypeface(regular);
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        spinBtn = (Button) findViewById(R.id.spin_btn);
        spinBtn.setTypeface(semibold);
        spinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spin();
            }
        });
        Button continueBtn = (Button) findViewById(R.id.spin_continue);
        continueBtn.setTypeface(semibold);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });

        // Only a restored bundle that actually holds a photo skips the camera; a restore without
        // one opens the camera again.
        if (savedInstanceState != null && savedInstanceState.getParcelable(STATE_BITMAP) != null) {
            setBonBitmap(savedInstanceState.getParcelable(STATE_BITMAP));
        } else {
            // The bon is photographed first, so the camera opens right away.
            takePhoto();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bonBitmap != null) {
            outState.putParcelable(STATE_BITMAP, bonBitmap);
        }
    }

    /** Opens the camera; asks for the camera permission first when it is not granted yet. */
    public void takePhoto() {
        // Retaking during a save would swap bonBitmap while its bytes are being uploaded.
        if (isSaving) {
            return;
        }
        // When permission is missing, this call returns early; onRequestPermissionsResult calls
        // takePhoto again once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.spin_no_camera), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // grantResults can be empty when the request is interrupted, hence the length check
            // before indexing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, getString(R.string.spin_camera_permission), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture (resultCode not RESULT_OK) leaves any earlier photo and the spin
        // button as they were.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail Bitmap
            // under the "data" extra, and this is what gets uploaded.
            Object photo = data.getExtras().get("data");
            if (photo instanceof Bitmap) {
                setBonBitmap((Bitmap) photo);
            }
        }
    }

    private void setBonBitmap(Bitmap bitmap) {
        bonBitmap = bitmap;
        bonImageView.setImageBitmap(bitmap);
        takePhotoBtn.setText(R.string.spin_retake_photo);
        // Enabled here and in saveFailed; nowhere else in this class turns spinBtn on.
        spinBtn.setEnabled(true);
    }

    /**
     * Saves the bon: first the photo as a ParseFile, then the bons row with the business, the
     * device's location and the owner (userId when signed in, else the device id).
     */
    public void spin() {
        // Both guards matter: no photo means nothing to upload, and isSaving blocks a double tap
        // from creating two bons rows.
        if (bonBitmap == null || isSaving) {
            return;
        }
        isSaving = true;
        spinBtn.setEnabled(false);
        takePhotoBtn.setEnabled(false);
        resultView.setVisibility(View.GONE);
        startWheel();
        if (ParseLogedInUser.bSavePhoto) {
            // A gallery failure is only logged inside saveToGallery, so the lottery continues
            // regardless.
            saveToGallery(bonBitmap);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 into memory; the byte array becomes the "bon.jpg" ParseFile.
        bonBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final ParseFile imageFile = new ParseFile("bon.jpg", out.toByteArray());
        // The file is saved first so that saveBon attaches an already uploaded file; a failure
        // here creates no bons row.
        imageFile.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    saveFailed(e);
                } else {
                    saveBon(imageFile);
                }
            }
        });
    }

    private void saveBon(ParseFile imageFile) {
        final ParseObject bon = new ParseObject("bons");
        bon.put("image", imageFile);
        // An empty or null businessId leaves the field out entirely rather than storing a blank.
        if (business != null && business.businessId != null && business.businessId.length() > 0) {
            bon.put("BussinessId", business.businessId);
        }
        // A missing fix simply omits geoLocation; the save still goes ahead.
        Location location = gpsTracker.getLocation();
        if (location != null) {
            bon.put("geoLocation", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
        }
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            bon.put("userId", user.getObjectId());
        } else {
            // Owner fallback order: MainActivity.uuid, then ANDROID_ID; if both are null the row
            // gets neither userId nor uniqueIdentifier.
            String uuid = MainActivity.uuid;
            if (uuid == null) {
                uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (uuid != null) {
                bon.put("uniqueIdentifier", uuid);
            }
        }
        bon.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    saveFailed(e);
                } else if (bon.get("hasWon") == null) {
                    // The drawn result normally comes back with the save; read it otherwise.
                    bon.fetchInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            // A failed fetch gives object == null, so the saved bon is shown
                            // instead; getBoolean then reads a missing hasWon as false, which
                            // displays "lost".
                            showResult(object != null ? object : bon);
                        }
                    });
                } else {
                    showResult(bon);
                }
            }
        });
    }

    private void saveFailed(ParseException e) {
        Log.e(TAG, "Saving the bon failed: " + e.getMessage());
        // Resetting the flag and both buttons lets the user retry the spin with the same photo.
        isSaving = false;
        stopWheel();
        spinBtn.setEnabled(true);
        takePhotoBtn.setEnabled(true);
        Toast.makeText(this, getString(R.string.spin_save_failed), Toast.LENGTH_LONG).show();
    }

    /** Shows won or lost for the saved bon, then opens MainActivity after RESULT_SHOW_MS. */
    private void showResult(ParseObject bon) {
        stopWheel();
        boolean hasWon = bon.getBoolean("hasWon");
        String text;
        if (hasWon) {
            resultIcon.setImageResource(R.drawable.wonicon);
            // Example: amountWon 2.5 is formatted with Locale.GERMANY as "2,50", using a comma
            // separator and two decimals.
            double amountWon = bon.getNumber("amountWon") != null ? bon.getNumber("amountWon").doubleValue() : 0;
            if (amountWon > 0) {
                text = getString(R.string.spin_won_amount, String.format(Locale.GERMANY, "%.2f", amountWon));
            } else if (business != null && business.priceKey != null) {
                // Example: priceKey "A" looks up "PRICEKEY_A"; if the lookup returns that same
                // name unchanged, the raw key "A" is shown instead.
                String prizeName = "PRICEKEY_" + business.priceKey;
                String prize = Utils.getString(this, prizeName);
                text = getString(R.string.spin_won) + "\n" + (prizeName.equals(prize) ? business.priceKey : prize);
            } else {
                text = getString(R.string.spin_won);
            }
        } else {
            resultIcon.setImageResource(R.drawable.losticon);
            text = getString(R.string.spin_lost);
        }
        resultText.setText(text);
        resultView.setVisibility(View.VISIBLE);
        // The automatic return after four seconds; the continue button can trigger it sooner.
        handler.postDelayed(openMainRunnable, RESULT_SHOW_MS);
    }

    /** Back to the home screen, which shows the lottery alert. */
    public void openMainActivity() {
        // Both the continue button and openMainRunnable reach this method; the flag ensures
        // MainActivity starts only once.
        if (isMainOpened) {
            return;
        }
        isMainOpened = true;
        // Cancels the pending automatic return when the user taps continue first.
        handler.removeCallbacks(openMainRunnable);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showLotteryAlert", true);
        // CLEAR_TOP reuses an existing MainActivity in the task, dropping the activities above it
        // instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // finish removes this screen, so Back from MainActivity does not come here again.
        finish();
    }

    /**
     * Writes the photo to the device gallery, titled spin_photo_title and described with the
     * business name or "".
     */
    private void saveToGallery(Bitmap bitmap) {
        try {
            String description = business != null && business.name != null ? business.name : "";
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getString(R.string.spin_photo_title), description);
        } catch (Exception e) {
            Log.e(TAG, "Saving the photo to the gallery failed: " + e.getMessage());
        }
    }

    private void startWheel() {
        // Pivots at the view's centre (0.5 relative to itself), so the wheel spins in place.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 600 ms, repeated until stopWheel; the linear interpolator keeps the
        // speed even across repeats.
        rotate.setDuration(600);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        wheelView.startAnimation(rotate);
    }

    private void stopWheel() {
        // View animations do not change the view's stored rotation, so clearing resets the wheel
        // to its starting angle.
        wheelView.clearAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just closes this screen, without the showLotteryAlert extra that openMainActivity
        // passes.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Prevents the delayed runnable from starting MainActivity after this activity is gone.
        handler.removeCallbacks(openMainRunnable);
        // Releases location updates started by the GPSTracker created in onCreate.
        gpsTracker.stopUsingGPS();
        super.onDestroy();
    }
}
