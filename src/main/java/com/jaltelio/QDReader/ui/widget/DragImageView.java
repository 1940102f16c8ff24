/*
 * Drags the image by changing its translation while keeping it inside the parent. A touch that
 * stays within 10 px of where it began becomes a click instead. ACTION_DOWN records the raw screen
 * position and the current translation. Each ACTION_MOVE offsets from those values, so the image
 * follows the finger from wherever it was last left, not from its layout position.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Image the reader can drag about its parent; a touch that barely moves still counts as a click.
 */
public class DragImageView extends ImageView {

    private float downX;
    private float downY;
    private float startX;
    private float startY;
    private boolean moved;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getRawX();
            downY = event.getRawY();
            startX = getTranslationX();
            startY = getTranslationY();
            moved = false;
            // Returning true claims the gesture, so the MOVE and UP events that follow reach this
            // view.
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            // Once either axis passes 10 px, the gesture stays a drag even if the finger comes
            // back, because moved is reset only on ACTION_DOWN.
            if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                moved = true;
            }
            View parent = (View) getParent();
            if (parent != null) {
                // Keep the whole image inside the parent.
                float minX = -getLeft();
                // Example: left 20, right 120 and parent width 300 give a translation range of -20
                // to 180, so the image's edges stop at the parent's edges.
                float maxX = parent.getWidth() - getRight();
                float minY = -getTop();
                float maxY = parent.getHeight() - getBottom();
                setTranslationX(Math.max(minX, Math.min(maxX, startX + dx)));
                setTranslationY(Math.max(minY, Math.min(maxY, startY + dy)));
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (!moved) {
                performClick();
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
