/*
 * Shows a small dimmed window that asks whether to leave the game or keep playing, with a feature
 * ad image above the two buttons. The window must be configured before setContentView because
 * requestWindowFeature fails once content has been added. Both buttons dim themselves and finish
 * with RESULT_OK and a boolean "should_exit_game" extra telling the caller whether to quit.
 * Touching outside also closes the window, but without setting a result.
 */
package com.garvonex.puzzle.drag.animal.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.m2factory.ads.FeatureAdManager;
import com.m2factory.util.ScreenUtils;
import com.garvonex.puzzle.drag.animal.R;

public class ExitActivity extends Activity {

    private ImageView adImageView;
    private ImageView exitImageView;
    private ImageView noImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is forced only below API 26; on newer versions the orientation is left as it
        // is.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setupWindow();
        setContentView(R.layout.activity_exit);
        // An outside tap finishes without setResult, so the caller sees RESULT_CANCELED and no
        // "should_exit_game" extra.
        setFinishOnTouchOutside(true);
        initViews();
    }

    private void initViews() {
        adImageView = findViewById(R.id.image_view_ad);
        exitImageView = findViewById(R.id.image_view_exit);
        noImageView = findViewById(R.id.image_view_no);

        FeatureAdManager.getInstance().displayAd(
                this
                , adImageView
                , "com.garvonex.puzzle.charachter.animal"
                , FeatureAdManager.AdType.FEATURE
                , false
        );

        exitImageView.setOnClickListener(clickListener);
        noImageView.setOnClickListener(clickListener);

        // When the ad call has put an image into the view, the background drawable is layered over
        // it: a LayerDrawable draws its layers in array order, so the later one is on top.
        if (adImageView.getDrawable() != null) {
            Drawable[] array = new Drawable[]{
                    adImageView.getDrawable(),
                    getResources().getDrawable(R.drawable.background_for_feature_ad)};
            LayerDrawable layerDrawable = new LayerDrawable(array);
            adImageView.setImageDrawable(layerDrawable);
        }
    }

    /**
     * The window height comes from a dimension, and the width is chosen so the ad row keeps the
     * ad's original aspect ratio. For example, height 600, weights 1/4/1 (sum 6) and an 800x480 ad
     * give 4/6 × 600 × 1.667 = 666 px. The integers are read into floats so that the divisions are
     * not truncated.
     */
    private void setupWindow() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the window is
        // centered by hand: on a 1280-wide screen, x = (1280 − 666) / 2 = 307.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        int height = (int) getResources().getDimension(R.dimen.exit_activity_height);
        float featureAdOriginalWidth = getResources().getInteger(R.integer.exit_activity_feature_ad_original_width);
        float featureAdOriginalHeight = getResources().getInteger(R.integer.exit_activity_feature_ad_original_height);
        float headerWeight = getResources().getInteger(R.integer.exit_activity_header_weight);
        float adWeight = getResources().getInteger(R.integer.exit_activity_ad_weight);
        float footerWeight = getResources().getInteger(R.integer.exit_activity_footer_weight);
        float contentWeight = headerWeight + adWeight + footerWeight;
        int width = (int) ((adWeight / contentWeight) * height * (featureAdOriginalWidth / featureAdOriginalHeight));

        params.height = height;
        params.width = width;


        params.x = (int) (0.5f * (ScreenUtils.getInstance(this).getScreenWidth() - params.width));
        params.y = (int) (0.5f * (ScreenUtils.getInstance(this).getScreenHeight() - params.height));
        params.alpha = 1.0f;
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);
    }

    private void keepGame(ImageView noView) {
        noView.setAlpha(0.7f);
        Intent intent = new Intent();
        intent.putExtra("should_exit_game", false);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void exitGame(ImageView exitImageView) {
        exitImageView.setAlpha(0.7f);
        Intent intent = new Intent();
        intent.putExtra("should_exit_game", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the exit and no buttons use this listener, so any view other than exit means
            // keep playing.
            if (view.getId() == R.id.image_view_exit) {
                exitGame((ImageView)view);
            } else {
                keepGame((ImageView)view);
            }
        }
    };
}
