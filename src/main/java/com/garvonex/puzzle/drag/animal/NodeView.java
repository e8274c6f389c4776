package com.garvonex.puzzle.drag.animal;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * The view of one board cell. It keeps its tile, whose target index is the cell; a swap exchanges
 * only the pieces of the picture that the two tiles show.
 */
public class NodeView extends View {
    private PuzzleTile node;

    public NodeView(Context context) {
        super(context);
    }

    public void setNode(PuzzleTile node) {
        this.node = node;
    }

    public PuzzleTile getNode() {
        return node;
    }

    public static void swap(NodeView first, NodeView second) {
        PuzzleTile.swapCurrentIndex(first.getNode(), second.getNode());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        node.draw(this, canvas);
    }
}
