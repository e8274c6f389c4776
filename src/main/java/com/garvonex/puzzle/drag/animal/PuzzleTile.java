/*
 * Draws one tile of a size-by-size picture puzzle onto a NodeView canvas. currentIndex chooses
 * which cell of the full bitmap the tile shows. targetIndex is used only to set where the one-time
 * slide animation starts. Cells are numbered row by row, so column = index % size and row = index
 * / size.
 */
package com.garvonex.puzzle.drag.animal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.TranslateAnimation;

public class PuzzleTile {
    private Paint paint;
    private int mSize = 0;
    private Bitmap mBitmap = null;
    private int tileWidth = 0;
    private int tileHeight = 0;
    private int targetIndex = 0;
    private int currentIndex = 0;
    private Rect srcRect = null;
    private Rect dstRect = null;
    private final int ANIMATION_DURATION = 1000;
    private boolean animationStarted = false;

    public PuzzleTile(int mSize, int tileWidth, int tileHeight, Bitmap bitmap, int backgroundColor) {
        this.paint = new Paint();
        this.mSize = mSize;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.mBitmap = bitmap;
        this.srcRect = new Rect();
        // The destination rect always starts at the view's origin and is reused on every draw.
        this.dstRect = new Rect(0, 0, tileWidth - 1, tileHeight - 1);
        this.paint.setColor(backgroundColor);
    }

    public int getTileWidth() {
        return this.tileWidth;
    }

    public int getTileHeight() {
        return this.tileHeight;
    }

    public PuzzleTile setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
        return this;
    }

    public int getTargetIndex() {
        return this.targetIndex;
    }

    public PuzzleTile setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Only the shown image cells are exchanged; each tile keeps its targetIndex.
     */
    public static void swapCurrentIndex(PuzzleTile tile1, PuzzleTile tile2) {
        int t = tile1.getCurrentIndex();
        tile1.setCurrentIndex(tile2.getCurrentIndex());
        tile2.setCurrentIndex(t);
    }

    public void draw(NodeView nodeView, Canvas canvas) {
        nodeView.setBackgroundResource(R.drawable.gradient_normal_stroked);
        int currentX = 0;
        int currentY = 0;
        int targetX = 0;
        int targetY = 0;
        if (this.mBitmap != null) {
            // With size 3 and tileWidth 100, index 5 lies in column 2 and row 1, giving x = 200
            // and y = row × tileHeight.
            currentX = (this.currentIndex % this.mSize) * this.tileWidth;
            currentY = (this.currentIndex / this.mSize) * this.tileHeight;
            targetX = (this.targetIndex % this.mSize) * this.tileWidth;
            targetY = (this.targetIndex / this.mSize) * this.tileHeight;
            this.srcRect.set(currentX, currentY, (currentX + this.tileWidth) - 1, (currentY + this.tileHeight) - 1);
            canvas.drawBitmap(this.mBitmap, this.srcRect, this.dstRect, null);
        }
        // animationStarted limits the slide to once per tile instance, even though draw runs
        // repeatedly.
        if (AppConfig.animationEnabled && !this.animationStarted) {
            // Slide in once from the offset between the current and target cells
            TranslateAnimation animation = new TranslateAnimation(-targetX + currentX, 0.0f, -targetY + currentY, 0.0f);
            animation.setDuration(ANIMATION_DURATION);
            animation.setFillAfter(false);
            nodeView.startAnimation(animation);
            this.animationStarted = true;
        }
    }
}
