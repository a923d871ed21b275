package com.lornelia.airbones.lornelia;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * DetailsActivity shows the zoomed-in version of a selected item together with its title.
 */
public class DetailsActivity extends AirbonsBaseActivity {
    private ImageView imageView;
    private TextView titleTextView;
    private FrameLayout frameLayout;

    // We'll be using an explicit animation translationX/Y and scaleX/Y to show the full-screen
    // version of the image.
    private static final int ANIM_DURATION = 600;

    private float mWidthScale;
    private float mHeightScale;


    private int mLeftDelta;
    private int mTopDelta;
    private int thumbnailTop, thumbnailLeft, thumbnailWidth, thumbnailHeight;
    private ColorDrawable colorDrawable;
    // Image to be zoomed-in, provided from outside
    public static Bitmap previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_view);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Bundle extras = getIntent().getExtras();

        //Getting incomming data from Bundle extras
        thumbnailTop = extras.getInt("top");
        thumbnailLeft = extras.getInt("left");
        thumbnailWidth = extras.getInt("width");
        thumbnailHeight = extras.getInt("height");

        String imageTitle = extras.getString("title");
        String imageLogo = extras.getString("image");

        //Setting attributes to views
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(Html.fromHtml(imageTitle));

        imageView = (ImageView) findViewById(R.id.grid_item_image);
        imageView.setImageBitmap(previewImage);

        frameLayout = (FrameLayout) findViewById(R.id.main_background);
        colorDrawable = new ColorDrawable(Color.BLACK);
        frameLayout.setBackground(colorDrawable);

        if (savedInstanceState == null) {
            ViewTreeObserver observer = imageView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Figure out where the thumbnail and full size versions are, relative
                    // to the screen and each other
                    int[] screenLocation = new int[2];
                    imageView.getLocationOnScreen(screenLocation);
                    mLeftDelta = thumbnailLeft - screenLocation[0];
                    mTopDelta = thumbnailTop - screenLocation[1];

                    // Scale factors to make the large version the same size as the thumbnail
                    mWidthScale = (float) thumbnailWidth / imageView.getWidth();
                    mHeightScale = (float) thumbnailHeight / imageView.getHeight();

                    enterAnimation();
                    return true;
                }
            });
        }


        imageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, final MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                        //Anywhere Image drag 
                    layoutParams.leftMargin = x - 50;
                    layoutParams.topMargin = y - 50;

                    imageView.setLayoutParams(layoutParams);
                }
                return true;
            }
        });
    }

    public void enterAnimation() {
        final long duration = ANIM_DURATION;

        // Set starting values for properties we're going to animate. These
        // values scale and position the full size version down to the thumbnail
        // size/location, from which we'll animate it back up
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setScaleX(mWidthScale);
        imageView.setScaleY(mHeightScale);
        imageView.setTranslationX(mLeftDelta);
        imageView.setTranslationY(mTopDelta);

        // Animate scale and translation to go from thumbnail to full size
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        imageView.animate().setDuration(duration).
                scaleX(1).scaleY(1).
                translationX(0).translationY(0).
                setInterpolator(interpolator);

        // Fade in the black background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(colorDrawable, "alpha", 0, 255);
        bgAnim.setDuration(duration);
        bgAnim.start();
    }

    /**
     * The exit animation is basically a reverse of the enter animation.
     *
     * @param endAction This action gets run after the animation completes (this is when we
     *                  actually switch activities)
     */
    public void exitAnimation(final Runnable endAction) {
        final long duration = ANIM_DURATION;

        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        imageView.animate().setDuration(duration).
                scaleX(mWidthScale).scaleY(mHeightScale).
                translationX(mLeftDelta).translationY(mTopDelta).
                setInterpolator(interpolator).withEndAction(endAction);

        ObjectAnimator bgAnim = ObjectAnimator.ofInt(colorDrawable, "alpha", 0);
        bgAnim.setDuration(duration);
        bgAnim.start();

    }

    @Override
    public void onBackPressed() {
        exitAnimation(new Runnable() {
            public void run() {
                finish();
            }
        });
    }
}
