package com.fentario.photoblendereditor.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracing view of the crop screen. It shows CroppingActivity.image and collects the outline the
 * finger draws, each point shifted by CroppingActivity.offsetX and offsetY so it stays visible
 * beside the finger. Each drag is one stroke that undo and redo remove and bring back.
 */
public class SomeView extends View {
    /** The picture being traced; CroppingActivity recycles it when it is destroyed. */
    public static Bitmap bitmap;
    /** The outline, in this view's pixels, which are also CroppingActivity.image's pixels. */
    public static List<Point> points = new ArrayList<>();
    /** True while the outline has enough points to enclose an area. */
    public static boolean hasSelection = false;

    private final List<Integer> strokeStarts = new ArrayList<>();
    private final List<List<Point>> undoneStrokes = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching;
    private float fingerX, fingerY;

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.RED);
        markerPaint.setColor(Color.YELLOW);
    }

    public void resetPath() {
        points.clear();
        strokeStarts.clear();
        undoneStrokes.clear();
        hasSelection = false;
        updateButtons();
        invalidate();
    }

    /** Takes the last stroke away. */
    public void undo() {
        if (strokeStarts.isEmpty()) {
            return;
        }
        int start = strokeStarts.remove(strokeStarts.size() - 1);
        List<Point> stroke = new ArrayList<>(points.subList(start, points.size()));
        points.subList(start, points.size()).clear();
        undoneStrokes.add(stroke);
        hasSelection = points.size() > 2;
        updateButtons();
        invalidate();
    }

    /** Puts the last undone stroke back. */
    public void redo() {
        if (undoneStrokes.isEmpty()) {
            return;
        }
        strokeStarts.add(points.size());
        points.addAll(undoneStrokes.remove(undoneStrokes.size() - 1));
        hasSelection = points.size() > 2;
        updateButtons();
        invalidate();
    }

    /** Undo and reset act once there is an outline, redo once a stroke was undone. */
    private void updateButtons() {
        setEnabled(CroppingActivity.undoButton, !strokeStarts.isEmpty());
        setEnabled(CroppingActivity.resetButton, !points.isEmpty());
        setEnabled(CroppingActivity.redoButton, !undoneStrokes.isEmpty());
    }

    private static void setEnabled(View button, boolean enabled) {
        if (button != null) {
            button.setAlpha(enabled ? 1f : 0.2f);
            button.setClickable(enabled);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        Point point = new Point((int) (fingerX + CroppingActivity.offsetX), (int) (fingerY - CroppingActivity.offsetY));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                strokeStarts.add(points.size());
                undoneStrokes.clear();
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                hasSelection = points.size() > 2;
                updateButtons();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bitmap = CroppingActivity.image;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        if (!points.isEmpty()) {
            Path path = new Path();
            path.moveTo(points.get(0).x, points.get(0).y);
            for (Point p : points) {
                path.lineTo(p.x, p.y);
            }
            canvas.drawPath(path, linePaint);
        }
        if (touching) {
            // The traced point sits offset from the finger: a dot marks it, a line joins the two.
            float x = fingerX + CroppingActivity.offsetX;
            float y = fingerY - CroppingActivity.offsetY;
            canvas.drawLine(fingerX, fingerY, x, y, markerPaint);
            canvas.drawCircle(x, y, 8, markerPaint);
        }
    }
}
