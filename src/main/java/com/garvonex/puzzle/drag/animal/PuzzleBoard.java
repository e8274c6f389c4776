/*
 * Holds the state of a grid picture puzzle: it scales the source image to the board size, builds
 * one tile per cell, shuffles their current positions, counts moves and times play, reporting each
 * change to an optional BoardListener. Setup order matters: setSize comes before setGridSize and
 * setImage, since cell sizes and the scaled bitmap come from width and height, and setImage comes
 * before init, since tiles take sourceBitmap when built. A game moves through the PuzzleState
 * values, and play begins through start or restart.
 */
package com.garvonex.puzzle.drag.animal;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PuzzleBoard {

	private static final String TAG = "PuzzleBoard";
	private PuzzleState state = PuzzleState.INVALID;
	private PuzzleTile[] tiles;
	private int tileCount;// number of tile
	private Bitmap sourceBitmap;
	private long mStartTime;
	private int moveCount = 0;
	private long pausedElapsed;
	private int mSize;

	private int width;
	private int height;

	private int cellWidth;
	private int cellHeight;

	private int lastIndex;

    private BoardListener listener;

	public PuzzleBoard() {
	}

	public PuzzleBoard(BoardListener listener) {
		this.listener = listener;
	}

	public void setSize(float width, float height) {
		this.height = (int) height;
		this.width = (int) width;
	}

	/**
	 * Integer division drops remainders. Example: a 600x450 board with gridSize 4 gives 16 tiles
	 * of 150x112, leaving 2 pixels unused vertically.
	 */
	public void setGridSize(int gridSize) {
		prepareBoard();
		mSize = gridSize;
		tileCount = mSize * mSize;
        cellHeight = height / mSize;
		cellWidth = width / mSize;
	}

	public void setImage(Bitmap bitmap) {
		prepareBoard();
        scaleBitmap(bitmap);
		onImageChanged(bitmap);

        if (listener != null) {
        }
    }

    private void onImageChanged(Bitmap bitmap)
    {}

    private void scaleBitmap(Bitmap bitmap)
    {
        // The previous scaled copy is recycled before being replaced; createScaledBitmap rejects a
        // zero width or height, so setSize must already have run.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }

        // Scale
        sourceBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private void prepareBoard()
    {
    }

	public void init() {
		createTiles();
		lastIndex = mSize * mSize - 1;
    }

    public void reset() {
			pausedElapsed = 0;
		resetMoves();
		state = PuzzleState.READY;
        if (listener != null) {
            listener.onReset();
        }
    }

	public void start() {
			// Any state other than READY, including SUCCESS after a win, resets moves and paused
			// time before shuffling.
			if(!state.equals(PuzzleState.READY)){
            reset();
        }

        beginPlaying();
    }

	private void beginPlaying() {
        shuffleTiles();

		mStartTime = System.currentTimeMillis();
			state = PuzzleState.PLAYING;

        if (listener != null) {
            listener.onPlayStart();
        }
    }

	public void pause() {
		// Storing the elapsed time rather than the start stamp lets resume back-date mStartTime.
		// Example: started at 10,000 ms and paused at 25,000 gives 15,000; resuming at 40,000 sets
		// mStartTime to 25,000, so the clock continues from 15,000 ms.
		pausedElapsed = System.currentTimeMillis() - mStartTime;
		state = PuzzleState.PAUSE;

		if (listener != null) {
			listener.onPaused();
		}
    }

	public void suspendQuietly() {

			// Same time bookkeeping as pause, but it reports onSuspend instead of onPaused, so the
			// listener can take a different path.
			pausedElapsed = System.currentTimeMillis() - mStartTime;
		state = PuzzleState.PAUSE;
			if (listener != null) {
				listener.onSuspend();
			}
	}

	public void resume(){
		mStartTime = System.currentTimeMillis() - pausedElapsed;
		state = PuzzleState.PLAYING;

        if (listener != null) {
			listener.onResumed();
        }
    }

	public void resumeQuietly(){
		mStartTime = System.currentTimeMillis() - pausedElapsed;
		state = PuzzleState.PLAYING;

		if (listener != null) {
			listener.onResumeQuiet();
		}
	}

    public void restart() {
        // init rebuilds the tiles in solved order before reset and start, so a restart never
        // reuses the previous shuffle.
        init();
        reset();
        start();
    }

	private void createTiles(){
		tiles = buildTiles(mSize * mSize);

        if (listener != null) {
			listener.onBoardCreated(tiles, mSize, cellWidth, cellHeight);
        }
    }

	private PuzzleTile[] buildTiles(int tileCount){
		PuzzleTile[] tiles = new PuzzleTile[tileCount];
		for (int i = 0; i < tileCount; i++) {
			// Each tile starts with target and current index equal to i, so a freshly built board
			// is solved until shuffleTiles runs.
			PuzzleTile tile = new PuzzleTile(mSize,cellWidth, cellHeight, sourceBitmap, Color.BLACK).setTargetIndex(i)
					.setCurrentIndex(i);
			tiles[i] = tile;
		}
		
		return tiles;
	}

	private void shuffleTiles() {
			int i = 0;
			// On a 2x2 board tile 0 is swapped with a random tile from 1 to 3, then the remaining
			// two are swapped with each other. Example: idx3 = 2 swaps 0 and 2, then idx1 = 1 and
			// idx2 = 3 are swapped, two swaps in all.
			if (tileCount == 4) {
				int idx1 = 0;
				int idx2 = 0;
				int idx3 = (int) (Math.random() * (tileCount - 1) + 1);
				//swap tile 0 with a random other tile
				PuzzleTile.swapCurrentIndex(tiles[0], tiles[idx3]);

				idx1 = 0;
				//Get first index
				for (i = 0; i < tileCount; i++) {
					if (i != 0 && i != idx3) {
						idx1 = i;
						break;
					}
				}
				//Get second index
				for (i = 0; i < tileCount; i++) {
					if (i != 0 && i != idx3&& i != idx1) {
						idx2 = i;
						break;
					}
				}
				//Change their indexes
				PuzzleTile.swapCurrentIndex(tiles[idx1], tiles[idx2]);

			} else {
				// Each pass swaps tile i with a random different index from 0 to tileCount-2,
				// retrying the same i when they match, so the last tile never moves. That is
				// tileCount-1 swaps, and the extra swap for an even tileCount makes the total even
				// in this branch, e.g. 8 on a 3x3 board.
				for (i = 0; i < tileCount - 1; i++) {
					int idx = (int) (Math.random() * (tileCount - 1));
					
					// find a swap candidate
					if (i != idx) {
						PuzzleTile.swapCurrentIndex(tiles[i], tiles[idx]);

					} else {
						i--;
					}
				}

				if (tileCount % 2 == 0) {
					PuzzleTile.swapCurrentIndex(tiles[0], tiles[1]);
				}
			}
        if (listener != null) {
			listener.onShuffled();

        }
    }

	public void resetMoves() {
        moveCount = 0;
        if (listener != null) {
            listener.onMoveChanged(moveCount);
        }
    }

	public void incrementMoves(){
			// Moves made outside PLAYING zero the counter without notifying the listener.
			if(!state.equals(PuzzleState.PLAYING)){
				moveCount = 0;
				return;
			}
			moveCount++;
        if (listener != null) {
            listener.onMoveChanged(moveCount);
        }
    }

    public int getMoves() {
        return moveCount;
    }

	public long getElapsedSeconds() {
		// Example: 12,345 ms since mStartTime returns 123; the result is kept between 0 and 36000.
		if (state.equals(PuzzleState.READY)) {
				return 0;
			}
			long elapsedMillis = System.currentTimeMillis() - mStartTime;
			long elapsedSeconds = elapsedMillis / 100;// tenths of a second
			elapsedSeconds = Math.max(elapsedSeconds, 0);
			elapsedSeconds = Math.min(elapsedSeconds, 36000L);// one hour
			return elapsedSeconds;

    }

	public boolean isSolved() {
		boolean isSolved = true;

		// Solved means every tile's current index equals its array position. Each call that finds
		// this sets SUCCESS and calls onSolved again, and tiles must exist, so init must have run
		// first.
		for (int i = 0; i < tileCount; i++) {
			if (tiles[i].getCurrentIndex() != i) {
				isSolved = false;
				break;
			}
		}

		if (isSolved) {
			state = PuzzleState.SUCCESS;
            if (listener != null) {
                listener.onSolved();
            }
        }

        return isSolved;
    }

	public interface BoardListener {
		public void onBoardCreated(PuzzleTile[] tiles, int gridSize, int cellWidth, int cellHeight);
		
		public void onShuffled();

		public void onReset();
		
		public void onSolved();

		public void onPlayStart();

		public void onPaused();

		public void onResumed();
		public void onResumeQuiet();

		public void onSuspend();

		public void onMoveChanged(int moveCount);
	}

	public PuzzleState getState(){
		return state;
	}

	public enum PuzzleState {
		INVALID,
		READY,
		PLAYING,
		PAUSE,
		SUCCESS
	}
}
