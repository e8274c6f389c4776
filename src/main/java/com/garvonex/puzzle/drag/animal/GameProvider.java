/*
 * Keeps four SQLite tables and picks one per call from the URI's last path segment, so every
 * query, insert, update and delete goes through table() first and fails for any other name. The
 * games table holds one row per game, with a unique game_id and its best time, steps and score.
 * Recents, bests and ranks share the result columns, and ranks adds rank and player. Each write
 * notifies observers of the same URI and each query's cursor watches that URI, so readers refresh
 * after a write.
 */
package com.garvonex.puzzle.drag.animal;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * The tables of GameContract, one a URI path, in SQLite. A change notifies the URI's observers
 * unless the URI carries notify=false.
 */
public class GameProvider extends ContentProvider {
    /**
     * The only accepted table names; table() matches them exactly against the URI's last segment.
     */
    private static final List<String> TABLES = Arrays.asList("games", "recents", "bests", "ranks");
    private static final String RESULT_COLUMNS =
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, game_id INTEGER, date INTEGER, time INTEGER, steps INTEGER, score INTEGER";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper opens the database on the first getReadableDatabase or getWritableDatabase
        // call; at version 1 its onCreate makes all four tables.
        helper = new SQLiteOpenHelper(getContext(), "puzzle.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // game_id is UNIQUE, so inserting a second row with the same game_id is rejected,
                // and SQLiteDatabase.insert then returns -1.
                db.execSQL("CREATE TABLE games (_id INTEGER PRIMARY KEY AUTOINCREMENT, game_id INTEGER UNIQUE,"
                        + " image TEXT, level INTEGER, time INTEGER, steps INTEGER, score INTEGER)");
                db.execSQL("CREATE TABLE recents (" + RESULT_COLUMNS + ")");
                db.execSQL("CREATE TABLE bests (" + RESULT_COLUMNS + ")");
                db.execSQL("CREATE TABLE ranks (" + RESULT_COLUMNS + ", rank INTEGER, player TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private void notifyChange(Uri uri) {
        // Only the exact value "false" silences the change; a missing parameter or any other value
        // notifies.
        if (!"false".equals(uri.getQueryParameter("notify"))) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets a cursor handed to an adapter learn of later writes to the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        notifyChange(uri);
        // Appends the new row's id to the table URI.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }
}
