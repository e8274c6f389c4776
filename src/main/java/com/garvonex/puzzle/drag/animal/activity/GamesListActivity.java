/*
 * Shows, in a grid, the Games rows whose level equals the Difficulty extra (2 when absent), each
 * as its picture and its best score. Tapping a row starts GameActivity with that row's game_id,
 * its image and this level. onCreate builds the adapter with no cursor and onResume supplies a
 * fresh one each time. registerGames runs on every onCreate but writes only when the Games table
 * has no row at all, and then fills it from the picture names in the assets folder.
 */
package com.garvonex.puzzle.drag.animal.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.garvonex.puzzle.drag.animal.AppConfig;
import com.garvonex.puzzle.drag.animal.AssetBitmapLoader;
import com.garvonex.puzzle.drag.animal.GameContract;
import com.garvonex.puzzle.drag.animal.GameData;
import com.garvonex.puzzle.drag.animal.HistoryStore;
import com.garvonex.puzzle.drag.animal.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one difficulty, each with its best score. A game is one picture at one
 * difficulty; the first opening registers every game of every difficulty in the Games table.
 */
public class GamesListActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Inclusive bounds of the levels registered; 2 is also the default when the intent has no
     * Difficulty.
     */
    private static final int MIN_DIFFICULTY = 2;
    private static final int MAX_DIFFICULTY = 6;
    /**
     * _id is included because CursorAdapter needs that column.
     */
    private static final String[] gamesProjection = {"_id", "game_id", "image", "score"};

    private int difficulty;
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_list);
        difficulty = getIntent().getIntExtra("Difficulty", MIN_DIFFICULTY);

        GridView gridView = findViewById(R.id.grid_view_games);
        AppConfig.applyBackground(gridView, this);

        adapter = new SimpleCursorAdapter(this, R.layout.games_list_item, null,
                new String[]{"image", "score"}, new int[]{R.id.image_view_game, R.id.text_view_best_score}, 0);
        // Returning true tells the adapter that the binder has set the view itself. The ImageView
        // gets the picture named by "image"; every other bound view, here the best-score text,
        // gets the formatted "score".
        adapter.setViewBinder((view, cursor, column) -> {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(loadPicture(cursor.getString(column)));
            } else {
                ((TextView) view).setText(getString(R.string.best_score, cursor.getInt(column)));
            }
            return true;
        });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        registerGames();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a game just won shows its new best.
        adapter.changeCursor(getContentResolver().query(GameContract.Games.CONTENT_URI, gamesProjection,
                "level=?", new String[]{String.valueOf(difficulty)}, "_id"));
    }

    @Override
    protected void onDestroy() {
        // changeCursor closes the previous cursor, so handing it null releases the last query.
        adapter.changeCursor(null);
        super.onDestroy();
    }

    private void registerGames() {
        Cursor cursor = getContentResolver().query(GameContract.Games.CONTENT_URI, new String[]{"_id"}, null, null, null);
        // Any row at all counts as registered, so the table is filled only on the very first
        // opening.
        boolean empty = cursor.getCount() == 0;
        cursor.close();
        if (!empty) {
            return;
        }
        String[] pictures = pictureNames();
        List<GameData> games = new ArrayList<GameData>();
        for (int level = MIN_DIFFICULTY; level <= MAX_DIFFICULTY; level++) {
            for (String picture : pictures) {
                // Ids run on across levels: with 10 pictures, level 2 gets game_id 1 to 10 and
                // level 3 gets 11 to 20, up to 41 to 50 for level 6.
                games.add(new GameData(games.size() + 1, picture, level));
            }
        }
        HistoryStore.saveGames(this, games);
    }

    // The pictures' names, without the "." + AppConfig.fileExtension that GameActivity adds back.
    private String[] pictureNames() {
        String suffix = "." + AppConfig.fileExtension;
        List<String> names = new ArrayList<String>();
        try {
            // Only files ending in "." plus the extension count; a file "cat." + extension gives
            // "cat", and any other file is skipped.
            for (String file : getAssets().list(AppConfig.orientationName)) {
                if (file.endsWith(suffix)) {
                    names.add(file.substring(0, file.length() - suffix.length()));
                }
            }
        } catch (IOException e) {
            // no pictures to offer
        }
        return names.toArray(new String[0]);
    }

    private Bitmap loadPicture(String imageName) {
        // Pictures are cached by name in AppConfig.bitmapCache, so a grid cell shown again reuses
        // the loaded bitmap instead of reading the asset again.
        Bitmap bitmap = AppConfig.bitmapCache.get(imageName);
        if (bitmap == null) {
            bitmap = AssetBitmapLoader.loadBitmap(this,
                    AppConfig.orientationName + "/" + imageName + "." + AppConfig.fileExtension);
            AppConfig.bitmapCache.put(imageName, bitmap);
        }
        return bitmap;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A CursorAdapter's item is its cursor moved to that position, so the columns read here
        // are the tapped row's.
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("extra_game_id", cursor.getLong(cursor.getColumnIndexOrThrow("game_id")));
        intent.putExtra("extra_game_image", cursor.getString(cursor.getColumnIndexOrThrow("image")));
        // This is the screen's difficulty, which equals the row's level because the query filters
        // on it.
        intent.putExtra("extra_game_level", difficulty);
        startActivity(intent);
    }
}
