/*
 * Drives a PuzzleBoard on its own in Robolectric, with a 2 by 2 grid over a blank 40 by 20
 * picture, and checks its shuffle, its move counter and its clock. Time is passed by idling the
 * main looper's fake clock, so the clock test needs no real waiting.
 */
package com.garvonex.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzleBoardTest {
    private PuzzleBoard board;

    @Before
    public void dealATwoByTwoBoard() {
        board = new PuzzleBoard();
        board.setSize(200, 100);
        board.setGridSize(2);
        board.setImage(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        board.init();
        board.reset();
    }

    private static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aTwoByTwoShuffleNeverLeavesThePictureWhole() {
        // With 4 pieces there are only 24 orders, so fifty deals give a solved deal many chances
        // to appear.
        for (int deal = 0; deal < 50; deal++) {
            board.restart();
            assertEquals(PuzzleBoard.PuzzleState.PLAYING, board.getState());
            assertFalse(board.isSolved());
        }
    }

    @Test
    public void movesCountOnlyWhilePlaying() {
        board.incrementMoves();
        // Before start the board is not playing, so the move is not counted.
        assertEquals(0, board.getMoves());

        board.start();
        board.incrementMoves();
        board.incrementMoves();
        assertEquals(2, board.getMoves());

        board.pause();
        board.incrementMoves();
        assertEquals("a move outside play zeroes the count", 0, board.getMoves());
    }

    @Test
    public void theClockCountsTenthsOnlyWhilePlayingAndStopsAtAnHour() {
        assertEquals(0, board.getElapsedSeconds());
        board.start();
        passTime(5000);
        board.pause();
        passTime(10000);
        board.resume();
        passTime(1234);
        // Only the 5000 and 1234 ms of play count: 6234 ms is 62 whole tenths, and the 10000 ms of
        // pause adds nothing.
        assertEquals(62, board.getElapsedSeconds());

        passTime(2 * 3600 * 1000);
        // Two more hours of play stop the count at 36000 tenths, which is one hour.
        assertEquals(36000, board.getElapsedSeconds());
    }
}
