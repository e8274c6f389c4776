/*
 * Defines the content URIs for the four tables the app's provider serves: games, recents, bests
 * and ranks. Each table has a plain URI and a variant with a notify=false query parameter, which
 * only the provider interprets.
 */
package com.garvonex.puzzle.drag.animal;

import android.net.Uri;

public class GameContract {

    public static class Games {
        public static final Uri CONTENT_URI = Uri.parse("content://com.garvonex.puzzle.drag.animal/games");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.garvonex.puzzle.drag.animal/games?notify=false");
    }

    /**
     * An empty common supertype for Recents, Bests and Ranks. Games does not extend it.
     */
    public static class ContractBase {
    }

    public static class Recents extends ContractBase {
        public static final Uri CONTENT_URI = Uri.parse("content://com.garvonex.puzzle.drag.animal/recents");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.garvonex.puzzle.drag.animal/recents?notify=false");
    }

    public static class Bests extends ContractBase {
        public static final Uri CONTENT_URI = Uri.parse("content://com.garvonex.puzzle.drag.animal/bests");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.garvonex.puzzle.drag.animal/bests?notify=false");
    }

    public static class Ranks extends ContractBase {
        public static final Uri CONTENT_URI = Uri.parse("content://com.garvonex.puzzle.drag.animal/ranks");
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.garvonex.puzzle.drag.animal/ranks?notify=false");
    }
}
