/*
 * Runs one drag-and-drop puzzle round. Setup reads the game id, image name and level from the
 * intent, loads the image, fits it to the screen and hands it to PuzzleBoard, which reports back
 * through the BoardListener callbacks. Tiles appear one at a time through revealRunnable, and the
 * first touch starts the engine. Dragging a tile and releasing it swaps it with the tile nearest
 * the release point and animates both. When the puzzle is solved, the score is computed and saved,
 * and the panel background flashes. An interstitial may follow through WaitActivity before the
 * success dialog, whose Close button ends the activity.
 */
package com.garvonex.puzzle.drag.animal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m2factory.activity.WaitActivity;
import com.garvonex.puzzle.drag.animal.AdManager;
import com.garvonex.puzzle.drag.animal.AppConfig;
import com.garvonex.puzzle.drag.animal.AssetBitmapLoader;
import com.garvonex.puzzle.drag.animal.BackAndActionActivity;
import com.garvonex.puzzle.drag.animal.HistoryData;
import com.garvonex.puzzle.drag.animal.HistoryStore;
import com.garvonex.puzzle.drag.animal.NodeView;
import com.garvonex.puzzle.drag.animal.PuzzleBoard;
import com.garvonex.puzzle.drag.animal.PuzzleTile;
import com.garvonex.puzzle.drag.animal.R;
import com.garvonex.puzzle.drag.animal.ScreenMetrics;
import com.garvonex.puzzle.drag.animal.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;

public class GameActivity extends BackAndActionActivity implements View.OnClickListener, View.OnTouchListener, PuzzleBoard.BoardListener {
    private PuzzleBoard engine;
    private static final String TAG = "GameActivity";
    private PuzzleTile[] tiles;
    private Bitmap gameImage;
    private Button startButton;
    /**
     * Records whether the player had already paused before a game-level pause, so onGameResume
     * does not undo a user pause.
     */
    private boolean wasPaused;
    private long gameId;
    private int level;
    private HistoryData history;
    private String imageName;
    private AlertDialog successDialog;
    private Drawable panelBackground;
    private int flashCount;
    /**
     * Set from solve until the success dialog is built, so onPause can stop the flashing and
     * onResume can jump straight to the success flow.
     */
    private boolean successPending;
    private boolean successShowing;

    /**
     * Both lists are parallel to nodes by index and hold panel coordinates: the center and the
     * top-left corner of each grid slot.
     */
    private ArrayList<Point> nodeCenters;
    private ArrayList<Point> nodeOrigins;

    // -------------------------------------------------
    // Drawing Animation
    // -------------------------------------------------
    private Handler mHandler = new Handler();
    private int appearDelay = 50;
    private int initialDelay = 250;
    /**
     * Each run shows one tile and reposts itself after appearDelay ms. Once revealIndex reaches
     * mSize², the start button appears, unless play has already started. For a 3x3 grid, nine runs
     * show the tiles and the tenth shows the button.
     */
    private Runnable revealRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (revealIndex == mSize * mSize) {
                    if (!started) startButton.setVisibility(View.VISIBLE);
                    return;
                }

                // nodes and mSize are set by onBoardCreated, which is also the only place this
                // runnable is first posted.
                nodes[revealIndex].setVisibility(View.VISIBLE);
                if (revealIndex < mSize * mSize) {
                    mHandler.postDelayed(revealRunnable, appearDelay);
                }
                revealIndex++;
            } catch (Exception e) {
                // show everything at once if the staged reveal fails
                for (int j = 0; j < mSize * mSize; j++) {
                    nodes[j].setVisibility(View.VISIBLE);
                }
                if (!started) startButton.setVisibility(View.VISIBLE);
            }
        }
    };

// -------------------------------------------------

    private boolean started = false;

    boolean unusedFlag = false;

    /**
     * Message 0 is a 100 ms tick that reposts itself only while the state is PLAYING, so it stops
     * on its own when play stops. Message 1 drives the solve flash.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    if (engine.getState().equals(PuzzleBoard.PuzzleState.PLAYING)) {
                        sendEmptyMessageDelayed(0, 100);
                    }
                    break;
                case 1:
                    // This alternates the background level between 1 and 2.
                    int backgroundLevel = panelBackground.getLevel() > 1 ? 1 : 2;
                    panelBackground.setLevel(backgroundLevel);
                    ++flashCount;
                    // onSolved sets level 2 and flashCount to 1. The messages then raise it to 2
                    // through 6, toggling 1, 2, 1, 2, 1, and at 6 the success flow starts instead
                    // of another repost.
                    if (flashCount < 6) {
                        this.sendEmptyMessageDelayed(1, 300);
                    } else {
                        tryShowSuccess();
                    }
                break;
            }
        }
    };

    private Rect scratchRect = new Rect();

    @Override
    protected void onCreateExtra(Bundle savedInstanceState) {}

    @Override
    protected int getIconRes() {
        return R.drawable.ic_launcher;
    }

    @Override
    protected View createBoard(ViewStub stub) {
        stub.setLayoutResource(R.layout.game_activity);
        View board = stub.inflate();

        rootLayout = board.findViewById(R.id.frameLayoutRoot);
        gamePanel = rootLayout.findViewById(R.id.absoluteLayoutGamePanel);
        startButton = rootLayout.findViewById(R.id.button_start);
        startButton.setOnTouchListener(this);

        // Stays off until onShuffled turns it on.
        AppConfig.animationEnabled = false;

        ScreenMetrics.getInstance().setContext(this);
        Log.d("height", "heightPt = " + ScreenMetrics.getInstance().getHeightPoints());

        AppConfig.applyBackground(rootLayout, this);

        ScreenMetrics.getInstance().setContext(this);



        // The drawable's appearance at levels 1 and 2 is defined by the panel's background
        // resource; only its level is changed here.
        panelBackground = gamePanel.getBackground();
        setActionEnabled(false);
        engine = new PuzzleBoard(this);

        // -1 is the default for a missing extra, and a round cannot start without a game id.
        gameId = getIntent().getLongExtra("extra_game_id", -1);
        if (gameId == -1) {
            throw new IllegalArgumentException("Game id should be provider!");
        }

        imageName = getIntent().getStringExtra("extra_game_image");
        // The order matters: configureLayout reads the loaded bitmap's size, and the engine needs
        // its size, grid and image before init and reset.
        loadImage(imageName);
        configureLayout(getIntent());
        setEngineImage(getIntent());
        engine.init();
        engine.reset();
        AdManager.getInstance(this).loadInterstitial(this, AdManager.interstitialUnitId);
        return board;
    }

    private void configureLayout(Intent intent) {
        // The level defaults to 2. Levels outside 2 to 7 keep the field's initial 50 ms reveal
        // delay, and level 2 reveals every tile with no pause between them.
        level = getIntent().getIntExtra("extra_game_level", 2);
        int gridSize = TimeUtils.identity(level);

        if (level == 2) {
            appearDelay = 0;
        } else if (level == 3) {
            appearDelay = 50;
        }
        else if (level == 4) {
            appearDelay = 40;
        }
        else if (level == 5) {
            appearDelay = 30;
        }
        else if (level == 6) {
            appearDelay = 30;
        }
        else if (level == 7) {
            appearDelay = 30;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // note that this does not take into account the on screen buttons
        int screenHeightPixels = displayMetrics.heightPixels;
        int screenWidthPixels = displayMetrics.widthPixels;

        float imageWidthPixels = gameImage.getWidth();
        float imageHeightPixels = gameImage.getHeight();

        float imgScaleFactor = 0.95F;
        int height = (int) (screenHeightPixels * imgScaleFactor);
        float imageRatio = imageWidthPixels / imageHeightPixels;
        float width = height * imageRatio;

        // The height starts at 95% of the screen height, and the width follows the image ratio.
        // The factor drops by 0.05 per pass until the width fits or the factor reaches zero. For
        // an 800x720 screen and a 1200x800 image: 684/1026, 648/972, 612/918, 576/864, 540/810,
        // 504/756 → stops at 756x504.
        while (true) {
            if (screenWidthPixels > width ||
                    imgScaleFactor <= 0.0F) {

                break;
            }
            height = (int) (screenHeightPixels * imgScaleFactor);
            width = height * imageRatio;
            imgScaleFactor = (float) (imgScaleFactor - 0.05);
        }


        engine.setSize(width, height);
        engine.setGridSize(gridSize);
    }

    @SuppressWarnings("deprecation")
    private String imagePath(String imageName) {
        return AppConfig.orientationName + "/" + imageName + "." + AppConfig.fileExtension;
    }

    @SuppressWarnings("deprecation")
    private void loadImage(String imageName) {
        // The path is orientationName/imageName.fileExtension. On OutOfMemoryError, a garbage
        // collection is requested and the same path is tried once more. A failure on that second
        // try is swallowed, and the null check below then rejects the round.
        try {
            String path = imagePath(imageName);
            gameImage = decodeBitmap(path);
        } catch (OutOfMemoryError ex) {
            try {
                System.gc();
                gameImage =
                        decodeBitmap(
                                AppConfig.orientationName + "/" + imageName + "." + AppConfig.fileExtension
                        );
            } catch (Exception ex1) {
            }
        }

        if (gameImage == null) {
            throw new IllegalArgumentException("Please at least provide image name!");
        }
    }

    private void setEngineImage(Intent intent) {
        engine.setImage(gameImage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenMetrics.getInstance().setContext(this);
        if (engine.getState().equals(PuzzleBoard.PuzzleState.PLAYING)) {
            engine.pause();
        }
        // Stops a running flash. onResume then goes straight to tryShowSuccess instead of
        // restarting the flash.
        if (successPending) {
            messageHandler.removeMessages(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenMetrics.getInstance().setContext(this);
        if (successPending) {
            tryShowSuccess();
        }
    }

    @Override
    protected boolean canRestart() {
        PuzzleBoard.PuzzleState state = engine.getState();
        // Restart is offered only after at least one move, and only while the game is playing or
        // paused.
        return engine.getMoves() != 0 &&
                (state.equals(PuzzleBoard.PuzzleState.PLAYING) || state.equals(PuzzleBoard.PuzzleState.PAUSE));
    }

    @Override
    protected int getRestartTitleRes() {
        return R.string.action_restart;
    }

    @Override
    protected int getRestartMessageRes() {
        return R.string.sure_to_restart;
    }

    @Override
    protected void onGamePause() {
        super.onGamePause();
        // Only a running game is suspended quietly. onGameResume resumes it only if it was not
        // already paused, so a pause the player made survives.
        wasPaused = engine.getState().equals(PuzzleBoard.PuzzleState.PAUSE);
        if (!wasPaused) {
            engine.suspendQuietly();
        }
    }

    @Override
    protected void onRestartGame() {
        engine.restart();
    }

    @Override
    protected void onGameResume() {
        super.onGameResume();
        if (engine.getState().equals(PuzzleBoard.PuzzleState.PAUSE) && !wasPaused) {
            engine.resumeQuietly();
        }
    }

    private Bitmap decodeBitmap(String path) {
        return AssetBitmapLoader.loadBitmap(this, path);
    }

    @Override
    public void onClick(View v) {
        if (!engine.getState().equals(PuzzleBoard.PuzzleState.PLAYING)) {
            Log.w(TAG, "Click is not allowed when the game is not started.");
            return;
        }
    }

    /**
     * At most one player is kept, and playSound releases the previous one before creating a new
     * one.
     */
    MediaPlayer mediaPlayer;

    /**
     * Any error here is swallowed, so a sound problem never interrupts the success flow. The
     * previous player is released before a new one is created, and each one when it completes.
     */
    public void playSound(int resource)
    {
        try
        {
            if(mediaPlayer != null)
            {
                mediaPlayer.release();
            }

            mediaPlayer = MediaPlayer.create(this, resource);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer player) { player.release(); }
            });
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try { mediaPlayer.prepare(); }
            catch (IllegalStateException e) { e.printStackTrace(); }
            catch (IOException e) { e.printStackTrace(); }

            mediaPlayer.start();
        }
        catch (Exception e)
        {
            // Ignore
        }
    }

    private void finishActivity() {
        finish();
    }

    /**
     * One-shot guard: nothing in this class clears successShowing. With an interstitial loaded,
     * WaitActivity runs first (request 368) and the dialog follows when the ad closes, or at once
     * if the ad is gone by then. Otherwise the dialog is shown directly.
     */
    private void tryShowSuccess() {
        if (successShowing) {
            return;
        }
        successShowing = true;
        try {
            AdManager.getInstance(this).loadInterstitial(this, AdManager.interstitialUnitId);
            if (AdManager.getInstance(getApplicationContext()).isInterstitialLoaded()) {
                Intent intent = new Intent(this, WaitActivity.class);
                startActivityForResult(intent, 368);
            } else {
                showSuccessDialog();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1230 comes from onBackPressed. With an OK result, the preview either ends the
        // round or resumes it. Any other result leaves the engine as it was.
        if (requestCode == 1230 && resultCode == Activity.RESULT_OK) {
            boolean finishRequested = data.getBooleanExtra("finishRequested", false);
            if (finishRequested) {
                finishActivity();
            } else {
                engine.resume();
            }
        }
        // The ad wait is handled whatever the result code is. If an interstitial is still loaded,
        // it is shown and the dialog follows when it closes; otherwise the dialog is shown at
        // once.
        if (requestCode == 368) {
            if (AdManager.getInstance(getApplicationContext()).isInterstitialLoaded()) {
                AdManager.AdCloseListener listener = new AdManager.AdCloseListener() {
                    @Override
                    public void onClose() {
                        showSuccessDialog();
                    }
                };
                AdManager.getInstance(this).showInterstitial(listener);
            } else {
                showSuccessDialog();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super: it opens the preview for this image, and onActivityResult
        // decides whether to leave.
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("extra_game_image", imageName);
        startActivityForResult(intent, 1230);
    }

    private void showSuccessDialog() {
        try {
            // Needs history, which onSolved sets. Any exception here is swallowed, so no dialog
            // appears in that case.
            AppConfig.incrementPlayCount();
            playSound(R.raw.stars);
            successPending = false;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.success_dialog_title);
            View resultsView = getLayoutInflater().inflate(R.layout.success_dialog, null, false);
            ((TextView) resultsView.findViewById(R.id.score_value)).setText(String.valueOf(history.getScore()));
            ((TextView) resultsView.findViewById(R.id.time_value)).setText(TimeUtils.formatTime(history.getTime()));
            ((TextView) resultsView.findViewById(R.id.steps_value)).setText(String.valueOf(history.getSteps()));
            ImageView star = resultsView.findViewById(R.id.success_dialog_star);

            // The star's drawable chooses its picture from this level, derived from the score.
            int imageLevel = TimeUtils.roundUpToThousands(history.getScore());
            Log.e(engineTag, "ImageLevel="
                    + imageLevel);
            star.setImageLevel(imageLevel);
            builder.setView(resultsView);
            builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });

            successDialog = builder.create();
            // Since the dialog cannot be cancelled, Close is the only way out, and it finishes the
            // activity.
            successDialog.setCancelable(false);
            successDialog.show();
        } catch (Exception e) {
        }
    }

    private void disableBoard() {
        setBoardEnabled(false);
    }

    private void enableBoard() {
        setBoardEnabled(true);
    }

    private void setBoardEnabled(boolean enabled) {
        // This covers every panel child, including the background frame views, not just the tiles.
        int count = gamePanel.getChildCount();
        for (int i = 0; i < count; ++i) {
            gamePanel.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onBoardCreated(PuzzleTile[] tiles, int size, int itemWidth, int itemHeight) {
        this.gamePanel.removeAllViews();

        // nodes holds only the tiles, while the panel holds two children per cell, so the panel
        // has 2·size² children.
        nodes = new NodeView[size * size];
        mSize = size;
        revealIndex = 0;

        this.gamePanel.setOnTouchListener(this);
        nodeCenters = new ArrayList<Point>();
        nodeOrigins = new ArrayList<Point>();

        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {

                // Indexes are row-major. In a 3x3 grid, index 5 is row 1, column 2, placed at x =
                // 2·itemWidth and y = itemHeight.
                int index = i * size + j;

                nodes[index] = new NodeView(this);
                nodes[index].setNode(tiles[index]);
                nodes[index].setOnTouchListener(this);
                View view = new View(this);
                view.setBackgroundResource(R.drawable.gradient_normal_stroked);
                int x = itemWidth * j;
                int y = itemHeight * i;
                // The frame view is added before the tile at the same position, so the tile is
                // drawn above it.
                gamePanel.addView(view, new AbsoluteLayout.LayoutParams(itemWidth, itemHeight, x, y));
                gamePanel.addView(nodes[index], new AbsoluteLayout.LayoutParams(itemWidth, itemHeight, x, y));

                Point center = new Point(itemWidth/2+x,itemHeight/2+y);

                nodes[index].setVisibility(View.INVISIBLE);
                // The reveal chain is started once, after initialDelay, when the first tile is
                // created.
                if (index == 0) {
                    mHandler.postDelayed(revealRunnable,initialDelay);
                }
                nodeCenters.add(center);
                Point origin = new Point(x, y);
                nodeOrigins.add(origin);
            }
        }

        // The panel is resized to exactly fit the grid.
        gamePanel.getLayoutParams().width = itemWidth * size;
        gamePanel.getLayoutParams().height = itemHeight * size;
        gamePanel.invalidate();
    }

    @Override
    public void onMoveChanged(int moves) {
        // A move decides again whether Restart is offered (see canRestart).
        setActionEnabled(true);
        AdManager.getInstance(this).loadInterstitial(this, AdManager.interstitialUnitId);
        // Grid sizes other than 3, 4 and 5 keep 15. The limit adds 2, so a 4x4 grid gives 17.
        int max = 15;
        if (mSize == 3) {
            max = 10;
        } else if (mSize == 4) {
            max = 15;
        } else if (mSize == 5) {
            max = 20;
        }

        int stairLength = 2;
        int moveLimit = max + stairLength;
        if (moves == moveLimit) {
            Animation.AnimationListener listener = new Animation.AnimationListener() {

                @Override public void onAnimationStart(Animation animation) {}

                @Override public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {}
            };
        }
    }

    NodeView selectedNode;

    @Override
    public void onShuffled() {
        AppConfig.animationEnabled = true;
        this.gamePanel.invalidate();
    }

    @Override
    public void onReset() {
        setBoardEnabled(false);
    }

    @Override
    public void onPlayStart() {
        messageHandler.sendEmptyMessage(0);
        // Resetting here makes the solve flash count from zero.
        flashCount = 0;
        enableBoard();
    }

    @Override
    public void onPaused() {
        messageHandler.removeMessages(0);
        disableBoard();
    }

    @Override
    public void onSuspend() {
        messageHandler.removeMessages(0);
    }

    @Override
    public void onResumed() {
        messageHandler.sendEmptyMessage(0);
        enableBoard();
    }

    @Override
    public void onResumeQuiet() {
        messageHandler.sendEmptyMessage(0);
    }

    @Override
    public void onSolved() {
        disableBoard();
        // The history record stores the wall-clock time of the solve, the elapsed seconds from the
        // engine, the move count and a score from TimeUtils. Saving is posted to run on a later
        // turn of the main loop. successPending then routes pause and resume into the success
        // flow.
        long time = System.currentTimeMillis();
        long seconds = engine.getElapsedSeconds();
        Log.e(engineTag, TimeUtils.formatTime(seconds));
        messageHandler.removeMessages(0);
        int steps = engine.getMoves();
        int score = TimeUtils.calculateScore(level, seconds, steps);
        history = new HistoryData(gameId, time, seconds, steps, score);
        messageHandler.post(new Runnable() {
            @Override public void run() {
                HistoryStore.saveHistory(GameActivity.this, history);
            }
        });
        successPending = true;

        // The first flash step happens here; messageHandler takes over after 300 ms.
        panelBackground.setLevel(2);
        ++flashCount;
        messageHandler.sendEmptyMessageDelayed(1, 300);
    }

    private void centerView(View view, int x, int y){
        // Subtracting half the view's size puts its center at (x, y).
        int dx = x - view.getWidth()/2;
        int dy = y - view.getHeight()/2;
        moveView(view, dx,dy);
    }

    private void moveView(View view, int x, int y) {
        // The cast requires the view to be a direct child of an AbsoluteLayout, which every tile
        // is.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
        layoutParams.x = x;
        layoutParams.y = y;
        view.setLayoutParams(layoutParams);
    }

    static private String engineTag = "EEE";
    private boolean dragging = false;
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The state is read before any start, so the pause check below sees the state as it was
        // before this touch.
        PuzzleBoard.PuzzleState state = engine.getState();
        // The panel, every tile and the start button all route here, and the first touch on any of
        // them starts the engine and removes the button.
        if (!started) {
            startButton.setVisibility(View.GONE);
            rootLayout.removeView(startButton);

            started = true;
            engine.start();
        }
        if (state.equals(PuzzleBoard.PuzzleState.PAUSE)) {
            engine.resume();
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean consume = false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Touching down on a tile selects it, counts one move and begins a drag, returning
            // false. Touching down elsewhere returns true.
            if (v instanceof NodeView) {
                selectedNode = ((NodeView) v);
                engine.incrementMoves();
                Log.d("test", "down");
                dragging = true;
            } else {
                consume = true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // After a tile drag, the tile whose slot center is nearest the release point becomes
            // the target. Both slots come from getTargetIndex, read before NodeView.swap. The
            // dragged view is put back at its own slot and animated in from the target's slot. The
            // target view is animated from where the finger was lifted to its own slot.
            if (dragging) {
                Log.d("test", "up");
                NodeView nodeView = nearestNode(x, y);
                int targetIndex = nodeView.getNode().getTargetIndex();
                int newX = nodeOrigins.get(targetIndex).x;
                int newY = nodeOrigins.get(targetIndex).y;
                nodeView.bringToFront();
                nodeView.getParent().bringChildToFront(nodeView);

                targetIndex = selectedNode.getNode().getTargetIndex();
                int firstX = nodeOrigins.get(targetIndex).x;
                int firstY = nodeOrigins.get(targetIndex).y;

                NodeView.swap(selectedNode ,  nodeView );

                moveView(selectedNode, firstX, firstY);

                int nodeWidth = selectedNode.getWidth();
                int nodeHalfHeight = selectedNode.getHeight() / 2;
                nodeView.invalidate();
                selectedNode.invalidate();
                TranslateAnimation ta = new TranslateAnimation(newX - firstX,0,newY - firstY,0);
                ta.setDuration(700);
                ta.setFillAfter(true);
                selectedNode.startAnimation(ta);


                ta = new TranslateAnimation( x - (int)(nodeWidth/2.0) - newX,0,y - nodeHalfHeight - newY,0);
                ta.setDuration(700);
                ta.setFillAfter(true);
                nodeView.startAnimation(ta);

            }
            dragging = false;
        } else {
            // A move is acted on only when delivered to a non-tile view (the panel), whose
            // coordinates are panel coordinates, so the dragged tile follows the finger centered
            // on it.
            if (action == MotionEvent.ACTION_MOVE && !(v instanceof NodeView) && dragging) {
                Log.d("test", "move");

                centerView(selectedNode, x,y);
                gamePanel.bringChildToFront(selectedNode);
                selectedNode.invalidate();
            }
            consume = true;
        }

        // The engine's solve check runs after every touch while playing.
        if (engine.getState().equals(PuzzleBoard.PuzzleState.PLAYING)) {
            engine.isSolved();
        }
        return consume;
    }

    private NodeView nearestNode(int x, int y) {

        int index = 0;
        // The starting distance is larger than any on-screen distance, so the first center always
        // replaces it. Because the comparison is strict, ties keep the lower index.
        float nearestDist = 1E06F;
        int nearestIndex = 0;
        for (Point point : nodeCenters) {
            float dist = (float)Math.sqrt(Math.pow(x-point.x,2)+Math.pow(y-point.y,2));
            if (dist < nearestDist) {
                nearestDist = dist;
                nearestIndex = index;
            }
            index+=1;
        }
        return nodes[nearestIndex];
    }

    private RelativeLayout rootLayout;
    AbsoluteLayout gamePanel;

    private int mSize;
    private NodeView[] nodes;

    /**
     * The next tile the reveal chain will show; onBoardCreated resets it to 0.
     */
    private int revealIndex= 0;
}
