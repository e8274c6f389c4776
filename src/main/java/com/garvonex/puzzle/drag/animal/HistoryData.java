/*
 * Carries one finished game's result into the recents, bests and ranks tables through
 * toContentValues, whose keys are those tables' shared result columns without _id. It also travels
 * between screens as a Parcel. The Parcel constructor reads the five fields in exactly the order
 * writeToParcel writes them: three longs (gameId, date, time), then two ints (steps, score).
 * Changing one order without the other scrambles the values.
 */
package com.garvonex.puzzle.drag.animal;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One won game: the game, when it was won, its time in tenths of a second, its moves and its
 * score.
 */
public class HistoryData implements Parcelable {
    private long gameId;
    private long date;
    private long time;
    private int steps;
    private int score;

    public HistoryData(long gameId, long date, long time, int steps, int score) {
        this.gameId = gameId;
        this.date = date;
        this.time = time;
        this.steps = steps;
        this.score = score;
    }

    /**
     * Protected, so a subclass can read these five values and then its own fields from the same
     * parcel.
     */
    protected HistoryData(Parcel in) {
        gameId = in.readLong();
        date = in.readLong();
        time = in.readLong();
        steps = in.readInt();
        score = in.readInt();
    }

    public long getGameId() {
        return gameId;
    }

    public long getDate() {
        return date;
    }

    public long getTime() {
        return time;
    }

    public int getSteps() {
        return steps;
    }

    public int getScore() {
        return score;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("game_id", gameId);
        values.put("date", date);
        values.put("time", time);
        values.put("steps", steps);
        values.put("score", score);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the reads in the Parcel constructor.
        dest.writeLong(gameId);
        dest.writeLong(date);
        dest.writeLong(time);
        dest.writeInt(steps);
        dest.writeInt(score);
    }
}
