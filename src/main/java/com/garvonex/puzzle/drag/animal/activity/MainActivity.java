/*
 * Runs the full-screen main menu. It sets the background, scales five level buttons and an
 * animated choose-a-level image from the background's design size to the screen, and turns a level
 * tap into a difficulty passed to GamesListActivity. The back key opens ExitActivity for a result
 * under request code 73, and only a returned "should_exit_game" of true closes the menu.
 */
package com.garvonex.puzzle.drag.animal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m2factory.a.PuzzleRules;
import com.m2factory.a.ResourceProvider;
import com.m2factory.a.SoundPlayer;
import com.m2factory.d.ConfigStore;
import com.garvonex.puzzle.drag.animal.AppConfig;
import com.garvonex.puzzle.drag.animal.AssetBitmapLoader;
import com.garvonex.puzzle.drag.animal.R;
import com.garvonex.puzzle.drag.animal.ResourceIds;
import com.garvonex.puzzle.drag.animal.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imageViewLevel1;
    private ImageView imageViewLevel2;
    private ImageView imageViewLevel3;
    private ImageView imageViewLevel4;
    private ImageView imageViewLevel5;
    private ImageView imageViewChooseLevel;


    /**
     * Holds every view that gets scaled and uses this activity as click listener; setUpViews
     * clears it first so a repeated call adds no duplicates.
     */
    private List<View> levelViews = new ArrayList<View>();

    /* ==================== Lifecycle ==================== */

    @Override
    protected void onResume() {
        super.onResume();
        // Points ScreenMetrics at this activity again on each resume, including after returning
        // from ExitActivity.
        ScreenMetrics.getInstance().setContext(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_main);

        // Must run before setUpViews, because scaleViews reads the screen width and height from
        // ScreenMetrics.
        ScreenMetrics.getInstance().setContext(this);

        setUpViews();

        PuzzleRules.applyRules(this);

    }

    /* ==================== Setup ==================== */

    private void setUpViews() {

        setUpBackground();

        imageViewLevel1 = this.findViewById(R.id.image_view_level_1);
        imageViewLevel2 = this.findViewById(R.id.image_view_level_2);
        imageViewLevel3 = this.findViewById(R.id.image_view_level_3);
        imageViewLevel4 = this.findViewById(R.id.image_view_level_4);
        imageViewLevel5 = this.findViewById(R.id.image_view_level_5);

        imageViewChooseLevel = this.findViewById(R.id.image_view_choose_a_level);

        Animation runAnimation = AnimationUtils.loadAnimation(this,
                R.anim.anim_rotate_around_center_buttom);
        imageViewChooseLevel.startAnimation(runAnimation);

        levelViews.clear();

        levelViews.add(imageViewLevel1);
        levelViews.add(imageViewLevel2);
        levelViews.add(imageViewLevel3);
        levelViews.add(imageViewLevel4);
        levelViews.add(imageViewLevel5);

        levelViews.add(imageViewChooseLevel);

        for (View view : levelViews) {
            view.setOnClickListener(this);
        }

        // Scaling runs only after all six views are in the list, so each one is resized exactly
        // once.
        scaleViews();
    }

    // Scales the views from the background's design size to the screen size.
    private void scaleViews() {

        // Design size the layout coordinates were drawn for, held as float so the ratios below
        // keep their fraction.
        float fromWidth = this.getResources().getInteger(R.integer.main_activity_background_width);
        float fromHeight = this.getResources().getInteger(R.integer.main_activity_background_height);

        float toWidth = ScreenMetrics.getInstance().getWidth();
        float toHeight = ScreenMetrics.getInstance().getHeight();

        // Each axis has its own ratio, so aspect is not kept: a 1280x720 design on a 1920x1080
        // screen gives 1.5 on both axes, but on 1920x1200 scaleY is about 1.67.
        float scaleX = toWidth / fromWidth;
        float scaleY = toHeight / fromHeight;

        for (View view : levelViews) {

            // The cast needs each view to sit directly in a FrameLayout; the params are changed in
            // place during onCreate, before the first layout pass.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

            // Casting truncates, so a width of 205 at scale 1.5 becomes 307, not 308.
            params.width = (int) (params.width * scaleX);
            params.height = (int) (params.height * scaleY);

            params.leftMargin = (int) (params.leftMargin * scaleX);
            params.topMargin = (int) (params.topMargin * scaleY);

            // TOP gravity makes the scaled topMargin count from the top edge of the frame.
            params.gravity = Gravity.TOP;
        }
    }

    /* ==================== Background ==================== */

    private void setUpBackground() {

        final FrameLayout frameLayoutActivityMain = findViewById(R.id.frameLayoutActivityMain);

        if (ConfigStore.getInstance().isReady()) {

        }

        // With theming off, the background comes from the asset
        // assetFolder/main_screen_background.fileExtension; otherwise it is looked up by name
        // among the ids in ResourceIds.DrawableIds.
        if (!AppConfig.isThemeEnabled()) {

            Drawable drawable = AssetBitmapLoader.loadDrawable(this,
                    AppConfig.assetFolder + "/" + "main_screen_background" + "."
                            + AppConfig.fileExtension);

            frameLayoutActivityMain.setBackgroundDrawable(drawable);

        } else {

            int drawableId = ResourceProvider.getInstance().getDrawableId(
                    ResourceIds.DrawableIds.class, "main_screen_background");

            frameLayoutActivityMain.setBackgroundResource(drawableId);
        }
    }

    /* ==================== Utilities ==================== */

    private void openGamesList(int difficulty) {

        new SoundPlayer(this, false, SoundPlayer.SOUND_TYPE_CLICK, R.raw.click).play();

        // finish only schedules the close, so startActivity below still runs and the menu leaves
        // the back stack as the games list opens.
        this.finish();

        Intent intent = new Intent(this, GamesListActivity.class);
        intent.putExtra("Difficulty", difficulty);
        startActivity(intent);
    }

    private void finishActivity() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the menu directly; ExitActivity decides.
        new SoundPlayer(this, false, SoundPlayer.SOUND_TYPE_CLICK, R.raw.click).play();
        Intent intent = new Intent(this, ExitActivity.class);
        startActivityForResult(intent, 73);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled result, another request code or missing data leaves the menu open, and a
        // missing flag counts as false.
        if (requestCode == 73 && resultCode == Activity.RESULT_OK && data != null) {
            boolean shouldExitGame = data.getBooleanExtra("should_exit_game", false);
            if (shouldExitGame) {
                finishActivity();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /* ==================== Events ==================== */

    @Override
    public void onClick(View view) {

        // Dims the tapped view to 70% opacity as feedback; a level tap then finishes the activity.
        view.setAlpha(0.7f);

        // Each level sends a difficulty one above its number: level 1 sends 2 and level 5 sends 6.
        if (view.getId() == R.id.image_view_level_1) {
            openGamesList(2);
        } else if (view.getId() == R.id.image_view_level_2) {
            openGamesList(3);
        } else if (view.getId() == R.id.image_view_level_3) {
            openGamesList(4);
        } else if (view.getId() == R.id.image_view_level_4) {
            openGamesList(5);
        } else if (view.getId() == R.id.image_view_level_5) {
            openGamesList(6);
        }

    }

}
