/*
 * Draws a spinner image that a self-reposting Runnable rotates in 30-degree steps, but only while
 * the view is attached to a window. At the default 83 ms per step, twelve steps make one turn in
 * about one second. setSpeed shortens or lengthens the delay between steps.
 */
package com.fentario.photoblendereditor.KprogressHUD;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.fentario.photoblendereditor.R;

/**
 * SpinnerImageView is a rotated ImageView object.
 */
class SpinnerImageView extends ImageView implements SpeedAdjustable {
    private Runnable spinner;
    private boolean  attached;
    private float    rotation;
    private int      frameDelay;

    public SpinnerImageView(Context context) {
        super(context);
        initSpinner();
    }

    private void initSpinner() {
        setImageResource(R.mipmap.kprogresshud_spinner);
        // Integer division: 1000 / 12 gives 83 ms.
        frameDelay = 1000 / 12;

        spinner = new Runnable() {
            @Override
            public void run() {
                rotation += 30;
                // Keeps rotation between 0 and 330: 330 + 30 = 360 wraps back to 0.
                rotation = rotation < 360 ? rotation : rotation - 360;
                invalidate();

                if (attached) {
                    // Reposts only while attached, so after detach the loop stops at the next
                    // step.
                    postDelayed(this, frameDelay);
                }
            }
        };
    }

    @Override public void setSpeed(float speed) {
        // Speed 2 gives 83 / 2 = 41 ms per step.
        frameDelay = (int) ((1000 / 12) / speed);
    }

    @Override protected void onDraw(Canvas canvas) {
        // Rotates about the view's centre before the image is drawn.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        post(spinner);
    }

    @Override protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }
}
