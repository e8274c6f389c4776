/*
 * Plays GameActivity end to end in Robolectric by sending touch events to its game panel and
 * idling the main looper's fake clock between steps. Each test opens game 7 with picture animal_01
 * at a chosen level. Helpers drag one cell's piece onto another, solve the board cell by cell, tap
 * to start, answer the Restart question, and read the board's state through its private engine
 * field. The tests follow a win through the wait screen, the saved best and the success dialog,
 * and check Restart, Back with the preview screen, and a preview of a missing picture.
 */
package com.garvonex.puzzle.drag.animal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonex.puzzle.drag.animal.AdManager;
import com.garvonex.puzzle.drag.animal.GameContract;
import com.garvonex.puzzle.drag.animal.NodeView;
import com.garvonex.puzzle.drag.animal.R;
import com.garvonex.puzzle.drag.animal.TimeUtils;
import com.m2factory.activity.WaitActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private ViewGroup panel;

    private void open(int level) {
        Intent intent = new Intent()
                .putExtra("extra_game_id", 7L)
                .putExtra("extra_game_image", "animal_01")
                .putExtra("extra_game_level", level);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        panel = activity.findViewById(R.id.absoluteLayoutGamePanel);
        // Gives the activity a second of fake time to lay out and deal the board before a test
        // touches it.
        idle(1000);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the panel, since the event is dispatched straight to it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        panel.dispatchTouchEvent(event);
        event.recycle();
    }

    private List<NodeView> nodes() {
        List<NodeView> nodes = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof NodeView) {
                nodes.add((NodeView) panel.getChildAt(i));
            }
        }
        return nodes;
    }

    // Drags a piece by its cell's centre onto another cell's centre, as a finger does.
    private void drag(NodeView from, NodeView to) {
        touch(MotionEvent.ACTION_DOWN, from.getLeft() + from.getWidth() / 2f, from.getTop() + from.getHeight() / 2f);
        // The move lands just inside the target's top-left corner, so the finger has entered the
        // target cell before it lifts at the cell's centre.
        touch(MotionEvent.ACTION_MOVE, to.getLeft() + 1, to.getTop() + 1);
        touch(MotionEvent.ACTION_UP, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f);
        // Lets the swap and anything it schedules finish before the next drag.
        idle(800);
    }

    private NodeView cellShowing(int piece) {
        for (NodeView node : nodes()) {
            if (node.getNode().getCurrentIndex() == piece) {
                return node;
            }
        }
        throw new AssertionError("no cell shows piece " + piece);
    }

    /**
     * Walks the cells in child order. Where a cell does not show its own piece, that piece is
     * dragged in from the cell showing it, and the swap sends the displaced piece there. A cell
     * that is put right is never picked again, so the count is at most the number of cells, for
     * example at most 4 on a 2 by 2 board.
     */
    private int solve() {
        int moves = 0;
        for (NodeView node : nodes()) {
            int cell = node.getNode().getTargetIndex();
            if (node.getNode().getCurrentIndex() != cell) {
                drag(cellShowing(cell), node);
                moves++;
            }
        }
        return moves;
    }

    private void start() {
        // A tap near the panel's top-left corner, which the tests use both to start play and to
        // resume it.
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        touch(MotionEvent.ACTION_UP, 1, 1);
    }

    private MenuItem restartItem() {
        // Lets the invalidated menu be prepared again, so the item's visibility is current.
        idle(100);
        // Restart is the only item the activity adds, so it is item 0.
        MenuItem item = shadowOf(activity).getOptionsMenu().getItem(0);
        assertEquals(activity.getString(R.string.action_restart), item.getTitle().toString());
        return item;
    }

    private void tapRestartAndAnswer(int button) {
        activity.onOptionsItemSelected(restartItem());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sure_to_restart), shadowOf(dialog).getMessage().toString());
        // onGamePause runs before the dialog is built, so the board must already be paused.
        assertEquals("the game waits while the question shows", "PAUSE", state());
        dialog.getButton(button).performClick();
        idle(1000);
    }

    private String state() {
        try {
            // The board is reached through the private engine field by reflection, and its state
            // is returned as the enum's name.
            java.lang.reflect.Field engine = GameActivity.class.getDeclaredField("engine");
            engine.setAccessible(true);
            return ((com.garvonex.puzzle.drag.animal.PuzzleBoard) engine.get(activity)).getState().name();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void playsATwoByTwoGameToTheSuccessDialog() {
        open(2);
        // Level 2 gives a 2 by 2 board, so the panel holds 4 NodeView children.
        assertEquals(4, nodes().size());
        for (NodeView node : nodes()) {
            assertEquals(View.VISIBLE, node.getVisibility());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start).getVisibility());

        start();
        int moves = solve();
        // Gives the win time to be detected and the wait screen time to be started for a result.
        idle(2000);

        Intent wait = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WaitActivity.class.getName(), wait.getComponent().getClassName());
        // The win is saved and the success dialog shown only after the wait screen returns
        // RESULT_OK here.
        shadowOf(activity).receiveResult(wait, Activity.RESULT_OK, null);
        idle(100);

        Cursor best = activity.getContentResolver().query(GameContract.Bests.CONTENT_URI,
                new String[]{"time", "steps", "score"}, "game_id=?", new String[]{"7"}, null);
        assertTrue(best.moveToFirst());
        long time = best.getLong(0);
        int score = best.getInt(2);
        assertEquals(moves, best.getInt(1));
        // The saved score must match the formula for level 2 with the saved time and the counted
        // moves.
        assertEquals(TimeUtils.calculateScore(2, time, moves), score);
        best.close();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(String.valueOf(score), ((TextView) dialog.findViewById(R.id.score_value)).getText().toString());
        assertEquals(TimeUtils.formatTime(time), ((TextView) dialog.findViewById(R.id.time_value)).getText().toString());
        assertEquals(String.valueOf(moves), ((TextView) dialog.findViewById(R.id.steps_value)).getText().toString());
        // The star drawable's level is the score in thousands rounded up, for example 2 for a
        // score of 1500.
        assertEquals(TimeUtils.roundUpToThousands(score),
                ((ImageView) dialog.findViewById(R.id.success_dialog_star)).getDrawable().getLevel());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The dialog's positive button ends the game screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSuccessDialogShowsWhenTheAdIsGoneAfterTheWaitScreen() {
        open(2);
        start();
        solve();
        idle(2000);
        Intent wait = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An interstitial is shown before the wait screen returns, and the dialog must still
        // appear once the result arrives.
        AdManager.getInstance(activity).showInterstitial(() -> { });
        shadowOf(activity).receiveResult(wait, Activity.RESULT_OK, null);
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPreviewOfAMissingPictureOpensEmpty() {
        Intent intent = new Intent().putExtra("extra_game_image", "missing");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // A picture name with no asset leaves the preview's image view without a drawable.
        assertNull(((ImageView) preview.findViewById(R.id.image_view_image_preview)).getDrawable());
    }

    @Test
    public void restartIsOfferedAfterAMoveAndDealsAFreshBoard() {
        open(3);
        start();
        // With no move yet, canRestart keeps the item hidden.
        assertFalse("no restart before a move", restartItem().isVisible());
        NodeView first = nodes().get(0);
        // Dragging a piece onto its own cell still counts as a move, and that makes Restart
        // visible.
        drag(first, first);
        assertTrue(restartItem().isVisible());

        tapRestartAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("No resumes the clock", "PLAYING", state());
        // No leaves the same NodeView objects in the panel.
        assertTrue(nodes().contains(first));

        tapRestartAndAnswer(DialogInterface.BUTTON_POSITIVE);
        // Yes rebuilds the board, so the old NodeView is no longer a child.
        assertFalse("a fresh board", nodes().contains(first));
        assertEquals("PLAYING", state());
        assertFalse("moves are back at zero", restartItem().isVisible());
        boolean shuffled = false;
        for (NodeView node : nodes()) {
            assertEquals(View.VISIBLE, node.getVisibility());
            shuffled |= node.getNode().getCurrentIndex() != node.getNode().getTargetIndex();
        }
        // After the new deal, at least one cell must show a piece other than its own.
        assertTrue(shuffled);
    }

    @Test
    public void backOpensThePreviewWhoseCloseResumesAndWhoseHomeEnds() {
        open(2);
        start();
        // Pausing the activity pauses the board, and it stays paused after resume until the next
        // touch.
        controller.pause();
        assertEquals("leaving pauses the clock", "PAUSE", state());
        controller.resume();
        start();
        assertEquals("the next touch resumes it", "PLAYING", state());

        activity.onBackPressed();
        // Back starts PreviewActivity for a result and passes it the picture name.
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("animal_01", preview.getStringExtra("extra_game_image"));
        // The game activity is paused while the preview is in front, as on a device.
        controller.pause();

        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        idle(100);
        ViewGroup adHolder = previewActivity.findViewById(R.id.linear_layout_ad_holder);
        assertEquals("a banner shows", 1, adHolder.getChildCount());
        assertNotNull(((ImageView) previewActivity.findViewById(R.id.image_view_image_preview)).getDrawable());

        // Close sends back a result that resumes play and keeps the game open.
        previewActivity.findViewById(R.id.image_view_close).performClick();
        shadowOf(activity).receiveResult(preview, shadowOf(previewActivity).getResultCode(),
                shadowOf(previewActivity).getResultIntent());
        controller.resume();
        assertEquals("PLAYING", state());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        // Home sends back a result that finishes the game activity.
        previewActivity.findViewById(R.id.image_view_home).performClick();
        shadowOf(activity).receiveResult(preview, shadowOf(previewActivity).getResultCode(),
                shadowOf(previewActivity).getResultIntent());
        assertTrue(activity.isFinishing());
    }
}
