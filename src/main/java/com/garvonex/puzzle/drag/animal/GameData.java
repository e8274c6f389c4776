package com.garvonex.puzzle.drag.animal;

import android.content.ContentValues;

/**
 * One row of the Games table: one picture at one difficulty. Its time, steps and score start at
 * zero and hold the best result.
 */
public class GameData {
    private long gameId;
    private String image;
    private int level;

    public GameData(long gameId, String image, int level) {
        this.gameId = gameId;
        this.image = image;
        this.level = level;
    }

    public ContentValues toContentValues() {
        ContentValues values = createStatsValues(0L, 0, 0);
        values.put("game_id", gameId);
        values.put("image", image);
        values.put("level", level);
        return values;
    }

    public static ContentValues createStatsValues(long spendTime, int steps, int bestScore) {
        ContentValues values = new ContentValues();
        values.put("time", spendTime);
        values.put("steps", steps);
        values.put("score", bestScore);
        return values;
    }
}
