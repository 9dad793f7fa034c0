/*
 * Drag and pinch state live in this listener's fields between events, so one instance serves one
 * gesture at a time. Each gesture's start values are captured when the first or second finger goes
 * down, and later moves are computed from them rather than added up step by step.
 */
package com.fentario.photoblendereditor.erasing;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales it with two, through its translation and scale
 * properties, so what it draws follows.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private float downRawX, downRawY, startTranslationX, startTranslationY;
    private float startSpacing, startScale;
    /** 0 idle, 1 drag, 2 pinch. */
    private int mode = 0;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, and its local
                // coordinates would shift under a finger held still.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startTranslationX = v.getTranslationX();
                startTranslationY = v.getTranslationY();
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The fingers' distance on screen: local coordinates shrink as the view grows.
                startSpacing = spacing(event) * v.getScaleX();
                startScale = v.getScaleX();
                mode = 2;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    v.setTranslationX(startTranslationX + event.getRawX() - downRawX);
                    v.setTranslationY(startTranslationY + event.getRawY() - downRawY);
                } else if (mode == 2 && event.getPointerCount() == 2 && startSpacing > 0) {
                    // Example: a pinch starts at scale 1 with the fingers 100 px apart on screen.
                    // Later, at scale 1.2, the local spacing is 125, so 1 * 125 * 1.2 / 100 gives
                    // 1.5.
                    float scale = startScale * spacing(event) * v.getScaleX() / startSpacing;
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture, and the finger still down does not drag
                // until a new first touch.
                mode = 0;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
