/*
 * Shows one game image with a large banner ad, then closes with a result that tells the caller
 * whether to go home. The image name arrives in the "extra_game_image" extra and is loaded from
 * assets as orientationName/name.fileExtension. Home, close, back and any unmatched click finish
 * with RESULT_OK; only home sets "finishRequested" to true.
 */
package com.garvonex.puzzle.drag.animal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garvonex.puzzle.drag.animal.AdManager;
import com.garvonex.puzzle.drag.animal.AppConfig;
import com.garvonex.puzzle.drag.animal.AssetBitmapLoader;
import com.garvonex.puzzle.drag.animal.R;

public class PreviewActivity extends Activity {

    /* ==================== Fields ==================== */

    private ImageView previewImageView;
    private ImageView closeButton;
    private ImageView likeButton;
    private ImageView ourGamesButton;

    private ImageView homeButton;

    private ImageView customAdView;

    private String gameImageName;
    private LinearLayout adHolder;


    /* ==================== Instance ==================== */

    private static int instanceCount;

    /* ==================== Lifecycle ==================== */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_preview);

        instanceCount++;

        // Without extras, gameImageName stays null and is still passed to loadPreviewImage.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameImageName = extras.getString("extra_game_image");
        }

        setUpViews();

    }

    private void setUpViews() {

        AppConfig.applyBackground(
                this.findViewById(R.id.frame_layout_preview_game_root), this);

        customAdView = findViewById(R.id.image_view_custom_ad);
        previewImageView = findViewById(R.id.image_view_image_preview);
        homeButton = findViewById(R.id.image_view_home);
        closeButton = findViewById(R.id.image_view_close);
        likeButton = this.findViewById(R.id.image_view_like);
        ourGamesButton = this.findViewById(R.id.image_view_our_games);

        adHolder = findViewById(R.id.linear_layout_ad_holder);

        AnimationUtils.loadAnimation(this,
                R.anim.anim_rotate_around_center_top);

        // The custom ad image stays hidden; the banner from loadAd is the ad this screen shows.
        customAdView.setVisibility(View.GONE);

        loadAd();

        // Runs after the views are bound, since loadPreviewImage writes into previewImageView.
        loadPreviewImage(gameImageName);

        homeButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        ourGamesButton.setOnClickListener(clickListener);

        // One Animation instance drives both buttons, so they rotate in step.
        Animation runAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_rotate_around_center_buttom);
        likeButton.startAnimation(runAnimation);
        ourGamesButton.startAnimation(runAnimation);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /* ==================== Image loading ==================== */

    private void loadPreviewImage(String imageName) {

        Bitmap bitmap = null;

        // Only OutOfMemoryError triggers a retry: the collector is asked to free memory and the
        // load runs once more, and a second failure of either kind leaves the view without this
        // image.
        try {
            bitmap = loadBitmap(AppConfig.orientationName + "/" + imageName + "."
                    + AppConfig.fileExtension);
        } catch (OutOfMemoryError outOfMemory) {
            try {
                System.gc();
                bitmap = loadBitmap(AppConfig.orientationName + "/" + imageName + "."
                        + AppConfig.fileExtension);
            } catch (Exception exception) {
                bitmap = null;
            } catch (OutOfMemoryError outOfMemoryError) {
                return;
            }
        }
        // With no bitmap, previewImageView keeps whatever image the layout gave it.
        if (bitmap == null) {
            return;
        }

        previewImageView.setImageBitmap(bitmap);
    }

    private Bitmap loadBitmap(String filePath) {
        return AssetBitmapLoader.loadBitmap(this, filePath);
    }

    /* ==================== Events ==================== */

    @Override
    public void onBackPressed() {
        // Back acts like the close button, so the caller gets finishRequested false.
        closePreview(closeButton);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The cast holds because this listener is attached only to the four ImageViews bound
            // in setUpViews.
            final ImageView iv = (ImageView) view;
            final int id = iv.getId();

            switch (id) {

                case R.id.image_view_home:
                    goHome(iv);
                    break;
                case R.id.image_view_close:
                    closePreview(iv);
                    break;

                case R.id.image_view_like:

                    break;

                case R.id.image_view_our_games:
                    break;

                default:
                    closePreview(iv);
                    break;
            }
        }
    };

    private void goHome(ImageView iv) {
        final Intent intent = new Intent();
        // True asks the caller to leave as well; closePreview sends false for a plain close.
        intent.putExtra("finishRequested", true);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    private void closePreview(ImageView iv) {
        final Intent intent = new Intent();
        intent.putExtra("finishRequested", false);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /* ==================== Ads ==================== */

    private AdView loadAd() {
        try {
            // Any Exception or OutOfMemoryError in this block is caught and gives null, leaving
            // the screen without a banner; setUpViews ignores the return value.
            AdView adView = AdManager.getInstance(this).loadBanner(this, AdSize.LARGE_BANNER);
            if (adView == null) {
                return null;
            }

            // A view can have only one parent, so the first AdView child of the banner's current
            // parent is removed before the banner goes into adHolder.
            ViewGroup parentViewGroup = (ViewGroup) adView.getParent();
            if (parentViewGroup != null) {

                for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
                    View child = parentViewGroup.getChildAt(i);
                    if (child instanceof AdView) {
                        parentViewGroup.removeViewAt(i);
                        break;
                    }
                }
            }

            // Removes the first AdView already in adHolder, so a new banner is not added beside an
            // earlier one.
            for (int i = 0; i < adHolder.getChildCount(); i++) {
                View child = adHolder.getChildAt(i);
                if (child instanceof AdView) {
                    adHolder.removeViewAt(i);
                    break;
                }
            }

            final LinearLayout.LayoutParams adLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // With wrap-content size, CENTER gravity centres the banner within the holder.
            adLayoutParams.gravity = Gravity.CENTER;

            adHolder.addView(adView, adLayoutParams);

            return adView;
        } catch (final Exception e) {

        } catch (final OutOfMemoryError outOfMemory) {

        }

        return null;

    }

}
