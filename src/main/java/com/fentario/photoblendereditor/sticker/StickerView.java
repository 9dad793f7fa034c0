/*
 * Keeps stickers in a list whose order is both drawing order and reverse hit-test order, each
 * sticker carrying its own picture-to-view matrix. A touch down picks the topmost sticker under
 * the finger and snapshots its matrix. Each later move rebuilds the matrix from that snapshot plus
 * the whole gesture so far, so small per-event steps never pile up rounding error. The mode field
 * decides whether a move translates or scales and rotates. onDraw paints every sticker through its
 * matrix, then frames the selected one.
 */
package com.fentario.photoblendereditor.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of stickers over the picture. One finger on a sticker selects and drags it; a second finger
 * scales and rotates the selected one about the fingers' midpoint. The selected sticker is framed.
 * Touches that miss every sticker, and all touches while locked, pass to the views below.
 */
public class StickerView extends View {
    /**
     * Later entries are drawn over earlier ones, so the last entry is the topmost sticker.
     */
    private final List<StickerItem> stickers = new ArrayList<>();
    private StickerItem selected;
    private boolean locked;
    /**
     * The selected sticker's matrix as it stood when the current drag or pinch began; every move
     * starts again from it.
     */
    private final Matrix savedMatrix = new Matrix();
    /**
     * The pinch pivot is fixed where the two fingers met at the second finger's landing, so it
     * does not follow the fingers afterwards.
     */
    private float downX, downY, startSpacing, startAngle, midX, midY;
    /** 0 idle, 1 drag, 2 scale and rotate. */
    private int mode = 0;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * White, 3 px, anti-aliased outline used only for the selection frame.
     */
    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Adds the sticker in the middle, a third of the view wide, and selects it. */
    public void addSticker(StickerItem sticker) {
        // Before layout getWidth() is 0, and Math.max keeps the target size at 1 px. For a 900 px
        // wide view and a 600 x 300 picture: size 300, scale 0.5, a 300 x 150 sticker placed at x
        // = (900 - 300) / 2 = 300.
        float size = Math.max(1, getWidth() / 3f);
        // Dividing by the longer side makes that side equal size, whatever the picture's
        // orientation.
        float scale = size / Math.max(sticker.bitmap.getWidth(), sticker.bitmap.getHeight());
        sticker.matrix.setScale(scale, scale);
        // postTranslate runs after the scale, so the offset is in view pixels and centres the
        // scaled picture.
        sticker.matrix.postTranslate((getWidth() - sticker.bitmap.getWidth() * scale) / 2,
                (getHeight() - sticker.bitmap.getHeight() * scale) / 2);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    public void clearSelection() {
        selected = null;
        invalidate();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here hands the whole gesture to the views beneath.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first, so a touch on empty space drops the selection and its frame.
                selected = null;
                // Walks from the top of the stack down and stops at the first hit, so with
                // overlapping stickers the one drawn last wins.
                for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        selected = stickers.get(i);
                    }
                }
                invalidate();
                // Declining the down event means this view receives nothing more of the gesture,
                // so it reaches the views below.
                if (selected == null) {
                    return false;
                }
                savedMatrix.set(selected.matrix);
                downX = event.getX();
                downY = event.getY();
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third is ignored. Re-snapshotting keeps
                // the drag made so far as the pinch's starting point.
                if (selected != null && event.getPointerCount() == 2) {
                    savedMatrix.set(selected.matrix);
                    startSpacing = spacing(event);
                    startAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                // Moves with no selection have already left above.
                selected.matrix.set(savedMatrix);
                if (mode == 1) {
                    selected.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                } else if (mode == 2 && event.getPointerCount() == 2 && startSpacing > 0) {
                    float scale = spacing(event) / startSpacing;
                    selected.matrix.postScale(scale, scale, midX, midY);
                    selected.matrix.postRotate(angle(event) - startAngle, midX, midY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the drag or pinch.
                mode = 0;
                break;
        }
        return true;
    }

    /**
     * Distance between the first two pointers.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Direction of the line from pointer 1 to pointer 0, from -180 to 180 degrees; only
     * differences of two such values are used, and a jump across 180 yields a turn equal to the
     * short one modulo 360.
     */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Same order as the list, so what is hit first on touch is what shows on top.
        for (StickerItem sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
        }
        if (selected != null) {
            // mapRect returns the axis-aligned box around the mapped picture, so a rotated sticker
            // gets an upright frame enclosing it.
            RectF frame = new RectF(0, 0, selected.bitmap.getWidth(), selected.bitmap.getHeight());
            selected.matrix.mapRect(frame);
            canvas.drawRect(frame, framePaint);
        }
    }
}
