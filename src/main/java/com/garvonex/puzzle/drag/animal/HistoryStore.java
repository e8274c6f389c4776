/*
 * Persists game records through a ContentResolver using the GameContract URIs. saveGames replaces
 * the whole games table. saveHistory writes one finished play into the recents and bests tables,
 * each held to ten rows per game. When the play ranks highly enough, the game's stats row is
 * updated through updateGame. deleteGameData clears a game's recents, bests and ranks rows and
 * resets its stats to zero.
 */
package com.garvonex.puzzle.drag.animal;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.List;

public class HistoryStore {
    private static final String TAG = "HistoryStore";
    /**
     * The cursor reads below depend on this order: index 0 is the row id, 1 is the date and 2 is
     * the score.
     */
    private static final String[] summaryProjection = {"_id", "date", "score"};
    private static final String[] rankProjection = {"_id", "rank", "player", "game_id", "date", "time", "steps", "score"};
    private static final String[] gameProjection = {"_id", "game_id", "date", "time", "steps", "score"};

    public static void saveGames(Context context, List<GameData> games) {
        ContentResolver resolver = context.getContentResolver();
        // Every row is removed first, so the table ends up holding exactly the given list. An
        // empty list leaves the table empty.
        resolver.delete(GameContract.Games.CONTENT_URI, null, null);
        int size = games.size();
        ContentValues[] all = new ContentValues[size];
        for (int i = 0; i < size; i++) {
            all[i] = games.get(i).toContentValues();
        }
        resolver.bulkInsert(GameContract.Games.CONTENT_URI, all);
    }

    public static void updateGame(Context context, long gameId, long spendTime, int steps, int bestScore) {
        ContentValues values = GameData.createStatsValues(spendTime, steps, bestScore);
        ContentResolver resolver = context.getContentResolver();
        resolver.update(GameContract.Games.CONTENT_URI, values, "game_id=?", new String[]{String.valueOf(gameId)});
    }

    public static void deleteGameData(Context context, long gameId) {
        ContentResolver resolver = context.getContentResolver();
        String[] pkArgs = {String.valueOf(gameId)};
        resolver.delete(GameContract.Recents.CONTENT_URI, "game_id=?", pkArgs);
        resolver.delete(GameContract.Bests.CONTENT_URI, "game_id=?", pkArgs);
        resolver.delete(GameContract.Ranks.CONTENT_URI, "game_id=?", pkArgs);
        // Resets the game's stored time, steps and best score to zero once its history is gone.
        updateGame(context, gameId, 0L, 0, 0);
    }

    public static void saveHistory(Context context, HistoryData data) {
        // Recent runs first, then best. saveBest may also rewrite the game's stats row.
        saveRecent(context, data);
        saveBest(context, data);
    }

    private static void saveRecent(Context context, HistoryData data) {
        ContentResolver resolver = context.getContentResolver();
        long removeKey = -1;
        boolean newRecord = true;
        String gameId = String.valueOf(data.getGameId());
        // The rows are sorted by ascending date, so the first row is the oldest.
        Cursor cursor = resolver.query(GameContract.Recents.CONTENT_URI, summaryProjection, "game_id=?", new String[]{gameId}, "date");
        if (cursor != null) {
            try {
                // A full list never grows. For example, with ten rows whose oldest date is 100, a
                // play dated 250 overwrites that oldest row in place, while a play dated 90 is
                // dropped. With fewer than ten rows, the play is always inserted.
                if (cursor.getCount() > 0 && cursor.getCount() >= 10) {
                    newRecord = false;
                    if (cursor.moveToFirst() && data.getDate() > cursor.getLong(1)) {
                        removeKey = cursor.getLong(0);
                    }
                }
            } catch (Throwable th) {
                // The cursor is closed before the error is rethrown. The normal path closes it
                // right after this block.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                throw th;
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (removeKey >= 0) {
            Log.i(TAG, "Update: " + removeKey);
            resolver.update(GameContract.Recents.CONTENT_URI, data.toContentValues(), "_id=" + removeKey, null);
        }
        if (newRecord) {
            resolver.insert(GameContract.Recents.CONTENT_URI, data.toContentValues());
        }
    }

    private static void saveBest(Context context, HistoryData data) {
        ContentResolver resolver = context.getContentResolver();
        boolean newRecord = true;
        boolean updateRank = false;
        long removeKey = -1;
        String gameId = String.valueOf(data.getGameId());
        // The rows are sorted by ascending score, so the first row holds the lowest score and the
        // last row the highest.
        Cursor cursor = resolver.query(GameContract.Bests.CONTENT_URI, summaryProjection, "game_id=?", new String[]{gameId}, "score");
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.getCount() >= 10) {
                        // A full list only takes a play that beats its lowest score, and that play
                        // overwrites the lowest row. The stats are updated too if the play also
                        // matches or beats the highest score. Any other play is discarded.
                        if (cursor.moveToFirst() && data.getScore() > cursor.getInt(2)) {
                            newRecord = false;
                            removeKey = cursor.getLong(0);
                            if (cursor.moveToLast() && data.getScore() >= cursor.getInt(2)) {
                                updateRank = true;
                            }
                        } else {
                            newRecord = false;
                        }
                    } else {
                        // With fewer than ten rows, the play is always inserted. For example, with
                        // the scores 40 and 70 stored, a new 70 is inserted and also counts as a
                        // top score because ties qualify.
                        updateRank = cursor.moveToLast() && data.getScore() >= cursor.getInt(2);
                    }
                } else {
                    updateRank = true;
                }
            } catch (Throwable th) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                throw th;
            }
        } else {
            // If the query returns no cursor, the play is still inserted and treated as the game's
            // top result.
            updateRank = true;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (removeKey >= 0) {
            Log.i(TAG, "Update: " + removeKey);
            resolver.update(GameContract.Bests.CONTENT_URI, data.toContentValues(), "_id=" + removeKey, null);
        }
        if (newRecord) {
            resolver.insert(GameContract.Bests.CONTENT_URI, data.toContentValues());
        }
        if (updateRank) {
            // The stats row takes this play's time, steps and score.
            updateGame(context, data.getGameId(), data.getTime(), data.getSteps(), data.getScore());
        }
    }
}
