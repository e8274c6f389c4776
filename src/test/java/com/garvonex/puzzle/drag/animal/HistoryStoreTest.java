/*
 * Checks HistoryStore and GameProvider together in Robolectric: each test starts with two level-2
 * games registered, records wins through saveHistory and reads the tables back through the content
 * resolver. The tests fix three rules: recents keep a game's ten latest dates, bests keep its ten
 * highest scores, and the Games row copies a win's time, steps and score only when that score ties
 * or beats the best. They also cover deleting one game's results, replacing the games list, the
 * notify=false switch, and reading a rank record from a parcel.
 */
package com.garvonex.puzzle.drag.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void registerTwoGames() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // Games 1 and 2 both start with zero time, steps and score, which later asserts compare
        // against.
        HistoryStore.saveGames(context, Arrays.asList(new GameData(1, "animal_01", 2), new GameData(2, "animal_02", 2)));
    }

    private void win(long gameId, long date, long time, int steps, int score) {
        HistoryStore.saveHistory(context, new HistoryData(gameId, date, time, steps, score));
    }

    // One column of a game's rows, in the given order.
    private List<Long> column(Uri uri, String column, long gameId, String order) {
        // Filters by game_id, so rows of the other game never enter the list; a null order leaves
        // the row order to SQLite.
        Cursor cursor = resolver.query(uri, new String[]{column}, "game_id=?", new String[]{String.valueOf(gameId)}, order);
        List<Long> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getLong(0));
        }
        cursor.close();
        return values;
    }

    private List<Long> gameStats(long gameId) {
        Cursor cursor = resolver.query(GameContract.Games.CONTENT_URI, new String[]{"time", "steps", "score"},
                "game_id=?", new String[]{String.valueOf(gameId)}, null);
        // Fails the test, rather than returning zeros, when the game has no row.
        assertTrue(cursor.moveToFirst());
        List<Long> stats = Arrays.asList(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2));
        cursor.close();
        return stats;
    }

    @Test
    public void aWinIsKeptInRecentsInBestsAndInItsGame() {
        win(1, 5000L, 123L, 7, 700);

        assertEquals(Arrays.asList(5000L), column(GameContract.Recents.CONTENT_URI, "date", 1, null));
        assertEquals(Arrays.asList(700L), column(GameContract.Bests.CONTENT_URI, "score", 1, null));
        assertEquals(Arrays.asList(123L, 7L, 700L), gameStats(1));
        assertEquals("the other game is untouched", Arrays.asList(0L, 0L, 0L), gameStats(2));
    }

    @Test
    public void recentsKeepTenAGameAndTheOldestGivesWayOnlyToALaterDate() {
        for (long date = 1; date <= 10; date++) {
            win(1, date, 10L, 1, 1);
        }
        // Dates 1 to 10 fill game 1's ten places. Date 20 is later than the oldest, 1, so it
        // replaces it; date 0 is older than the new oldest, 2, so it is dropped.
        win(1, 20L, 10L, 1, 1);
        win(1, 0L, 10L, 1, 1);
        // Game 2's win shows that the limit counts per game: it neither pushes out game 1's rows
        // nor is pushed out by them.
        win(2, 3L, 10L, 1, 1);

        assertEquals(Arrays.asList(2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 20L),
                column(GameContract.Recents.CONTENT_URI, "date", 1, "date"));
        assertEquals(Arrays.asList(3L), column(GameContract.Recents.CONTENT_URI, "date", 2, "date"));
    }

    @Test
    public void bestsKeepTheTenBestAndOnlyATieOrANewBestUpdatesTheGame() {
        for (int score = 10; score <= 100; score += 10) {
            // Time equals score and steps are 1, so the best win, 100, leaves the game at time
            // 100, steps 1 and score 100.
            win(1, score, score, 1, score);
        }
        assertEquals(Arrays.asList(100L, 1L, 100L), gameStats(1));

        // Score 10 only equals the lowest kept, so the list stays at ten rows, with the old 10
        // still in it.
        win(1, 200L, 5L, 2, 10);
        assertEquals("no greater than the lowest: dropped", 10, column(GameContract.Bests.CONTENT_URI, "score", 1, null).size());
        // 55 beats the lowest, 10, and replaces it, but it is below 100, so the game keeps the
        // stats of the 100 win.
        win(1, 300L, 6L, 3, 55);
        assertEquals("above the lowest, below the best", Arrays.asList(100L, 1L, 100L), gameStats(1));
        // A second 100 ties the best, so the game takes this win's time 7 and steps 4. It also
        // pushes out the lowest, 20, which leaves the list checked below.
        win(1, 400L, 7L, 4, 100);
        assertEquals("a tie updates the game", Arrays.asList(7L, 4L, 100L), gameStats(1));

        assertEquals(Arrays.asList(30L, 40L, 50L, 55L, 60L, 70L, 80L, 90L, 100L, 100L),
                column(GameContract.Bests.CONTENT_URI, "score", 1, "score"));
    }

    @Test
    public void belowTenBestsALowerScoreIsKeptButLeavesTheGame() {
        win(1, 1L, 40L, 4, 400);
        // With fewer than ten bests any score is added; 300 is kept, but being under 400 it leaves
        // the game's stats alone.
        win(1, 2L, 90L, 9, 300);

        assertEquals(Arrays.asList(300L, 400L), column(GameContract.Bests.CONTENT_URI, "score", 1, "score"));
        assertEquals(Arrays.asList(40L, 4L, 400L), gameStats(1));
    }

    @Test
    public void deleteGameDataClearsAGamesResultsAndZeroesItsStatsButKeepsItsRow() {
        win(1, 1L, 40L, 4, 400);
        win(2, 1L, 50L, 5, 500);
        // The rank row is written straight through the provider as the result columns plus rank
        // and player.
        ContentValues rank = new HistoryData(1, 1L, 40L, 4, 400).toContentValues();
        rank.put("rank", 1);
        rank.put("player", "me");
        resolver.insert(GameContract.Ranks.CONTENT_URI, rank);

        HistoryStore.deleteGameData(context, 1);

        for (Uri uri : new Uri[]{GameContract.Recents.CONTENT_URI, GameContract.Bests.CONTENT_URI, GameContract.Ranks.CONTENT_URI}) {
            // Every result table has _id, so an empty list means no row of game 1 remains in any
            // of them.
            assertTrue(column(uri, "_id", 1, null).isEmpty());
        }
        assertEquals(Arrays.asList(0L, 0L, 0L), gameStats(1));
        // Game 2's best and its stats show that the delete is limited to the given game_id.
        assertEquals(1, column(GameContract.Bests.CONTENT_URI, "_id", 2, null).size());
        assertEquals(Arrays.asList(50L, 5L, 500L), gameStats(2));
    }

    @Test
    public void saveGamesReplacesTheWholeTable() {
        // Afterwards the two games from the setup are gone, leaving only the one saved here.
        HistoryStore.saveGames(context, Arrays.asList(new GameData(3, "animal_03", 4)));

        Cursor games = resolver.query(GameContract.Games.CONTENT_URI, new String[]{"game_id", "image", "level"}, null, null, null);
        assertEquals(1, games.getCount());
        games.moveToFirst();
        assertEquals(3, games.getLong(0));
        assertEquals("animal_03", games.getString(1));
        assertEquals(4, games.getInt(2));
        games.close();
    }

    @Test
    public void aChangeNotifiesItsObserversUnlessTheUriSaysNotifyFalse() {
        final List<Boolean> changes = new ArrayList<>();
        // Registered on the plain Games URI without descendants, so only changes notified for that
        // URI reach it.
        resolver.registerContentObserver(GameContract.Games.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes.add(selfChange);
            }
        });

        resolver.insert(GameContract.Games.CONTENT_URI_NO_NOTIFY, new GameData(4, "animal_01", 3).toContentValues());
        // Runs everything posted to the main looper, so a delivered change would already be in the
        // list when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changes.isEmpty());

        // updateGame writes through the plain Games URI, which notifies, so the observer now has
        // at least one change.
        HistoryStore.updateGame(context, 4, 10L, 2, 300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(changes.isEmpty());
    }

    @Test
    public void aRankRecordComesBackFromAParcelWithItsRankAndPlayer() {
        Parcel parcel = Parcel.obtain();
        new HistoryData(1, 2, 3, 4, 5).writeToParcel(parcel, 0);
        // RankData's parcel holds the five HistoryData fields followed by the rank int and the
        // player string, written here in that order.
        parcel.writeInt(6);
        parcel.writeString("Ann");
        // Rewinds the parcel so reading starts at the first value written.
        parcel.setDataPosition(0);
        ContentValues values = RankData.CREATOR.createFromParcel(parcel).toContentValues();
        parcel.recycle();
        assertEquals(Integer.valueOf(6), values.getAsInteger("rank"));
        assertEquals("Ann", values.getAsString("player"));
        assertEquals(Integer.valueOf(5), values.getAsInteger("score"));
    }
}
