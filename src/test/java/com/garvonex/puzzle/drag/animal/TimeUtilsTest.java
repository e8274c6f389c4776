/*
 * Fixes TimeUtils' number rules: the score for a level, a time and a move count; the time text;
 * and the star level of a score.
 */
package com.garvonex.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void theScoreShrinksWithTimeAndMovesAndGrowsWithTheLevel() {
        assertEquals(123 + 400, TimeUtils.calculateScore(2, 16000L, 400));
        assertEquals("a level outside 2..7 scores nothing", 0, TimeUtils.calculateScore(8, 16000L, 400));
        assertTrue(TimeUtils.calculateScore(2, 100L, 10) > TimeUtils.calculateScore(2, 200L, 10));
        assertTrue(TimeUtils.calculateScore(2, 100L, 10) > TimeUtils.calculateScore(2, 100L, 20));
        // Same time and moves, but level 6 must score more than level 2.
        assertTrue(TimeUtils.calculateScore(6, 100L, 10) > TimeUtils.calculateScore(2, 100L, 10));
    }

    @Test
    public void timeIsFormattedAsMinutesSecondsAndTenths() {
        // 12345 tenths is 1234.5 seconds, that is 20 minutes, 34 seconds and 5 tenths.
        assertEquals("20:34:5", TimeUtils.formatTime(12345L));
        assertEquals("00:07:0", TimeUtils.formatTime(70L));
        // 60000 tenths is 6000 seconds, which is 100 whole minutes kept in the minutes field.
        assertEquals("minutes never wrap into hours", "100:00:0", TimeUtils.formatTime(60000L));
    }

    @Test
    public void theStarLevelIsTheScoreInThousandsRoundedUp() {
        assertEquals(0, TimeUtils.roundUpToThousands(0));
        assertEquals(1, TimeUtils.roundUpToThousands(1));
        assertEquals(1, TimeUtils.roundUpToThousands(1000));
        // 1001 is just over one thousand, so it rounds up to 2, while 1000 itself stays 1.
        assertEquals(2, TimeUtils.roundUpToThousands(1001));
        assertEquals(10, TimeUtils.roundUpToThousands(10000));
    }
}
