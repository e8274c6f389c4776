/*
 * Robolectric tests of the games list, reached as the app reaches it: a level image on the main
 * screen is clicked, and the list is built from the intent that screen started. They check three
 * things. A tapped picture starts its game with an image, a level and a game id whose provider row
 * matches. Opening the list registers each picture at each difficulty once. A best score saved
 * while the list is stopped shows after it resumes.
 */
package com.garvonex.puzzle.drag.animal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonex.puzzle.drag.animal.GameContract;
import com.garvonex.puzzle.drag.animal.HistoryData;
import com.garvonex.puzzle.drag.animal.HistoryStore;
import com.garvonex.puzzle.drag.animal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GamesListActivityTest {

    private ActivityController<GamesListActivity> openFromLevel(int levelImageId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(levelImageId).performClick();
        // The list gets exactly the extras MainActivity put in its intent, so a wrong level
        // mapping on the main screen shows up here too.
        return Robolectric.buildActivity(GamesListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static String bestShown(GridView grid, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the text reflects the
        // adapter's data at the moment of the call, not a recycled view.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.text_view_best_score))
                .getText().toString();
    }

    @Test
    public void aTapOnAPictureStartsItsGame() {
        GamesListActivity list = openFromLevel(R.id.image_view_level_2).get();
        GridView grid = list.findViewById(R.id.grid_view_games);
        assertEquals("every picture in the assets", 3, grid.getCount());
        assertNotNull(((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_view_game)).getDrawable());

        // No view is passed; the test expects position 1 to be the second picture, animal_02.
        grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));

        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("animal_02", game.getStringExtra("extra_game_image"));
        assertEquals(3, game.getIntExtra("extra_game_level", 0));
        // A missing extra would give -1 and match no row, so moveToFirst would fail to land on the
        // game.
        Cursor row = list.getContentResolver().query(GameContract.Games.CONTENT_URI, new String[]{"image", "level"},
                "game_id=?", new String[]{String.valueOf(game.getLongExtra("extra_game_id", -1))}, null);
        row.moveToFirst();
        assertEquals("animal_02", row.getString(0));
        assertEquals(3, row.getInt(1));
        row.close();
    }

    @Test
    public void theFirstOpeningRegistersEveryGameOfEveryDifficultyOnce() {
        // Two openings from different levels must still leave 15 rows, 3 pictures times 5
        // difficulties, so registering is not repeated per opening or per level.
        openFromLevel(R.id.image_view_level_1);
        openFromLevel(R.id.image_view_level_5);

        Cursor games = RuntimeEnvironment.getApplication().getContentResolver().query(
                GameContract.Games.CONTENT_URI, new String[]{"game_id"}, null, null, null);
        assertEquals("3 pictures at 5 difficulties", 15, games.getCount());
        games.close();
    }

    @Test
    public void backFromAWonGameTheListShowsTheNewBest() {
        ActivityController<GamesListActivity> controller = openFromLevel(R.id.image_view_level_1);
        GridView grid = controller.get().findViewById(R.id.grid_view_games);
        assertEquals("Best: 0", bestShown(grid, 0));
        // Column 1 of the grid's cursor at row 0 is read as the game id that the saved history is
        // keyed by.
        long gameId = ((Cursor) grid.getItemAtPosition(0)).getLong(1);

        // The history is saved between stop and restart, so the new best can only reach the grid
        // through the list's return path.
        controller.pause().stop();
        HistoryStore.saveHistory(controller.get(), new HistoryData(gameId, 1000L, 200L, 9, 523));
        controller.restart().resume();

        assertEquals("Best: 523", bestShown(grid, 0));
    }
}
