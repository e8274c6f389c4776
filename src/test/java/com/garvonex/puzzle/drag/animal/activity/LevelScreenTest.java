/*
 * Robolectric tests of the main level screen and the exit window it opens on Back. A level tap
 * must start the games list with its difficulty and finish the screen, while the heading image
 * only dims. Level images must be scaled from the 800x480 design to the screen. The exit window's
 * answer, carried back through a result, decides whether the level screen finishes. ScreenMetrics'
 * cached instance is cleared before each test, so each test's own screen qualifiers are read.
 */
package com.garvonex.puzzle.drag.animal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvonex.puzzle.drag.animal.R;
import com.garvonex.puzzle.drag.animal.ScreenMetrics;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {
    private MainActivity main;

    @Before
    public void openLevelScreen() throws ReflectiveOperationException {
        // ScreenMetrics keeps the first screen that it reads for the whole process
        Field screenMetrics = ScreenMetrics.class.getDeclaredField("instance");
        screenMetrics.setAccessible(true);
        // Setting the static field to null on a null target makes the next read measure the
        // current test's screen afresh.
        screenMetrics.set(null, null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Back opens the exit window; returns it, already answered by a tap on the given image.
    private ShadowActivity answerExitWindow(int imageId) {
        main.onBackPressed();
        Intent exitIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        // An image id of 0 stands for no tap: the exit window is dismissed by a touch instead.
        if (imageId != 0) {
            exit.findViewById(imageId).performClick();
        } else {
            long now = SystemClock.uptimeMillis();
            // An ACTION_UP at -100,-100 lies outside the window's bounds, which the test expects
            // to cancel the window.
            exit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, -100, -100, 0));
        }
        assertTrue(exit.isFinishing());
        ShadowActivity shadowExit = shadowOf(exit);
        // The result is handed back to MainActivity as the system would deliver onActivityResult,
        // since Robolectric does not route it between the two built activities.
        shadowOf(main).receiveResult(exitIntent, shadowExit.getResultCode(), shadowExit.getResultIntent());
        return shadowExit;
    }

    @Test
    public void aLevelTapOpensItsGamesListAndClosesTheLevelScreen() {
        main.findViewById(R.id.image_view_level_3).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GamesListActivity.class.getName(), intent.getComponent().getClassName());
        // The test expects the difficulty to be one above the level image's number: level 3 gives
        // 4.
        assertEquals(4, intent.getIntExtra("Difficulty", 0));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theChooseALevelImageOnlyDims() {
        main.findViewById(R.id.image_view_choose_a_level).performClick();

        // A zero delta requires the alpha to be exactly 0.7f.
        assertEquals(0.7f, main.findViewById(R.id.image_view_choose_a_level).getAlpha(), 0f);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1600dp-h960dp-land")
    public void theLevelImagesAreScaledFromTheDesignSizeToTheScreen() {
        // level 2 is 140x100 px at 180,240 on the 800x480 design; the screen is twice that
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) main.findViewById(R.id.image_view_level_2).getLayoutParams();
        // Each value is the design value doubled: 140 to 280, 100 to 200, 180 to 360 and 240 to
        // 480.
        assertEquals(280, params.width);
        assertEquals(200, params.height);
        assertEquals(360, params.leftMargin);
        assertEquals(480, params.topMargin);
    }

    @Test
    public void exitInTheExitWindowClosesTheLevelScreen() {
        ShadowActivity exit = answerExitWindow(R.id.image_view_exit);

        assertEquals(Activity.RESULT_OK, exit.getResultCode());
        assertTrue(exit.getResultIntent().getBooleanExtra("should_exit_game", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void noOrATouchOutsideKeepsTheLevelScreen() {
        ShadowActivity exit = answerExitWindow(R.id.image_view_no);
        // The default is true, so a result without the extra would fail rather than pass.
        assertFalse(exit.getResultIntent().getBooleanExtra("should_exit_game", true));
        assertFalse(main.isFinishing());

        exit = answerExitWindow(0);
        // A touch outside finishes without setting a result, so the code is RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, exit.getResultCode());
        assertFalse(main.isFinishing());
    }

    @Test
    public void theExitWindowIsCentredAndSizedFromItsResources() {
        main.onBackPressed();
        Intent exitIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        // Runs work posted to the main looper during setup, so the window attributes are read
        // after it has run.
        shadowOf(Looper.getMainLooper()).idle();

        WindowManager.LayoutParams params = exit.getWindow().getAttributes();
        // 280dp high; the ad band is 6 of 9 weights, 4:3 wide: 6 / 9 * 280 * 4 / 3 = 248.
        assertEquals(280, params.height);
        assertEquals(248, params.width);
        // The default test screen is 800x480 px, so the window sits at (800 - 248) / 2 = 276 and
        // (480 - 280) / 2 = 100.
        assertEquals((800 - 248) / 2, params.x);
        assertEquals((480 - 280) / 2, params.y);
        assertTrue(((ImageView) exit.findViewById(R.id.image_view_ad)).getDrawable() instanceof LayerDrawable);
    }
}
