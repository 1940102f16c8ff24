package com.jaltelio.QDReader.ui.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * The reader's page view. It holds the page shown before a turn and the page shown after it, and
 * draws the turn between them at a progress from 0 (old page) to 1 (new page); each subclass is
 * one page-turn effect. The pager has already moved to the new page when a turn starts, so a
 * started turn always runs to its end.
 */
public abstract class ReadLayer extends android.view.View {
    private static final int FULL = 1000;

    Bitmap fromPage;
    Bitmap toPage;
    int layerWidth;
    int layerHeight;
    int backColor = 0xffffffff;
    float touchX;
    float downX;
    boolean backward;
    float progress = 1f;
    private final Scroller scroller;

    ReadLayer(TextReadActivity activity) {
        super(activity);
        scroller = new Scroller(activity, new DecelerateInterpolator());
        // Clipping and bitmap effects are drawn in software.
        new HostLayerAction(this).apply();
    }

    public void setBitmaps(Bitmap from, Bitmap to) {
        fromPage = from;
        toPage = to;
    }

    public void setSize(int width, int height) {
        layerWidth = width;
        layerHeight = height;
    }

    public void setBackColor(int color) {
        backColor = color;
        postInvalidate();
    }

    /** Stops any turn and shows the new page as it is. */
    public void reset() {
        scroller.forceFinished(true);
        progress = 1f;
    }

    public boolean isAnimating() {
        return !scroller.isFinished();
    }

    final int width() {
        return layerWidth > 0 ? layerWidth : getWidth();
    }

    final int height() {
        return layerHeight > 0 ? layerHeight : getHeight();
    }

    /** A touch on the left half turns back, elsewhere forward. */
    public void onTouchDown(float x, float y) {
        setTouchPoint(x, y);
        backward = x < width() / 2f;
    }

    public boolean isBackward() {
        return backward;
    }

    /** Ends a running turn at once and makes the layer ready for the next one. */
    public void endTouch() {
        scroller.forceFinished(true);
        progress = 0f;
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        downX = x;
    }

    /** Used by the keys: the direction follows the touch point set before. */
    public void prepareTurn() {
        backward = touchX < width() / 2f;
        endTouch();
    }

    public void startAnimation() {
        int from = (int) (progress * FULL);
        scroller.startScroll(from, 0, FULL - from, 0, turnDuration());
        postInvalidate();
    }

    public void animateTurn() {
        startAnimation();
    }

    /** Length of the finishing turn in ms. */
    int turnDuration() {
        return 400;
    }

    /** Follows the finger while it moves; lifting it finishes the turn. */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moved = backward ? event.getX() - downX : downX - event.getX();
                progress = Math.max(0f, Math.min(1f, moved / Math.max(1, width())));
                touchX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAnimation();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            progress = scroller.getCurrX() / (float) FULL;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backColor);
        if (fromPage == null || toPage == null || fromPage.isRecycled() || toPage.isRecycled()) {
            return;
        }
        if (progress >= 1f || fromPage == toPage) {
            canvas.drawBitmap(toPage, 0, 0, null);
            return;
        }
        drawTurn(canvas, progress);
    }

    /** Draws the turn from fromPage to toPage at the given progress (0 to 1). */
    abstract void drawTurn(Canvas canvas, float p);
}
