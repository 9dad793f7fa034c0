/*
 * Lets the user drag and pinch-scale an ImageView by touch, and opens the cropping screen on a
 * double tap. Each touch event goes first to a GestureDetector and then through a small state
 * machine: mode 0 is idle, 1 is a one-finger drag and 2 is a two-finger pinch. Each gesture starts
 * from a matrix snapshot taken when it began, and the result is applied to the view after every
 * event.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fentario.photoblendereditor.crop.CroppingActivity;

public class ImageTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Snapshot taken at DOWN and POINTER_DOWN. Every MOVE rebuilds matrix from it, so offsets and
     * scales are measured from the gesture's start instead of being added up event by event.
     */
    Matrix savedMatrix = new Matrix();
    Matrix matrix = new Matrix();
    int mode = 0;
    float oldRotation = 0.0F;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Distance between the first two pointers when the second one went down. It is the divisor for
     * the pinch scale.
     */
    float oldSpacing = 1.0F;
    /**
     * Set only from POINTER_DOWN until the next release or DOWN. MOVE computes the rotation angle
     * only while it is non-null.
     */
    float[] pointerCoords = null;
    float rotation = 0.0F;
    String imagePath;
    ImageView imageView;
    Activity activity;

    public ImageTouchListener(Activity activity, String imagePath, ImageView imageView) {
        this.imagePath = imagePath;
        this.imageView = imageView;
        this.activity = activity;
        gestureDetector = new GestureDetector(this);
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {


                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {

                // Open the cropper for this image
                Intent intent = new Intent(ImageTouchListener.this.activity, CroppingActivity.class);
                // Request code 201 identifies this result when it comes back to the activity. The
                // view itself is handed over through a static field on CroppingActivity, not
                // through the intent.
                intent.putExtra("image-path", ImageTouchListener.this.imagePath);
                CroppingActivity.previewView = ImageTouchListener.this.imageView;
                intent.putExtra("datafrom", "gradient_collage");
                ImageTouchListener.this.activity.startActivityForResult(intent, 201);
                CroppingActivity.fromGallery = true;

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private GestureDetector gestureDetector;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {

        this.logEvent(event);
        // The detector sees every event, including those the switch handles, so a double tap is
        // detected while the same events also drive a drag.
        this.gestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starts a drag from the current matrix. Clearing pointerCoords drops rotation
                // tracking left over from an earlier pinch.
                this.savedMatrix.set(this.matrix);
                this.startPoint.set(event.getX(), event.getY());
                this.mode = 1;
                this.pointerCoords = null;
                Setimages1.highlightView(this.imageView);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Spacing, midpoint and angle captured here stay fixed for the whole pinch. For
                // example, fingers at (100,200) and (100,400) give a spacing of 200 and a midpoint
                // of (100,300).
                this.oldSpacing = this.getPointerSpacing(event);
                this.savedMatrix.set(this.matrix);
                this.computeMidpoint(this.midPoint, event);
                this.mode = 2;
                this.pointerCoords = new float[4];
                this.pointerCoords[0] = event.getX(0);
                this.pointerCoords[1] = event.getX(1);
                this.pointerCoords[2] = event.getY(0);
                this.pointerCoords[3] = event.getY(1);
                this.oldRotation = this.getRotationAngle(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.mode = 0;
                this.pointerCoords = null;
                Setimages1.resetAlpha(this.imageView);
                break;
            // Lifting either finger ends the pinch without going back to drag mode. The remaining
            // finger moves nothing until a new DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                this.mode = 0;
                this.pointerCoords = null;
                Setimages1.resetAlpha(this.imageView);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == 1) {
                    this.matrix.set(this.savedMatrix);
                    // For example, DOWN at (10,10) and MOVE at (40,25) translate the saved matrix
                    // by (30,15).
                    this.matrix.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                } else if (this.mode == 2 && event.getPointerCount() == 2) {
                    float spacing = this.getPointerSpacing(event);
                    this.matrix.set(this.savedMatrix);
                    // At 50 px or less, no scale is applied and the matrix stays at its saved
                    // state. For example, an oldSpacing of 200 and a spacing of 300 give a scale
                    // of 1.5 about the midpoint.
                    if (spacing > 50.0F) {
                        float scale = spacing / this.oldSpacing;
                        this.matrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                    }

                    if (this.pointerCoords != null) {
                        this.rotation = this.getRotationAngle(event);
                    }
                }
        }

        this.imageView.setImageMatrix(this.matrix);
        return true;
    }

    /**
     * Returns the angle in degrees of the vector from pointer 1 to pointer 0, between -180 and
     * 180. For example, pointer 0 at (100,0) and pointer 1 at (0,100) give atan2(-100,100), which
     * is -45.
     */
    private float getRotationAngle(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * For pointer actions, the index of the pointer that changed comes from the bits above
     * ACTION_POINTER_INDEX_SHIFT.
     */
    private void logEvent(MotionEvent event) {
        String[] names = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }

        sb.append("[");

        for (int i = 0; i < event.getPointerCount(); ++i) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount()) {
                sb.append(";");
            }
        }

        sb.append("]");
    }

    @SuppressLint("FloatMath")
    private float getPointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void computeMidpoint(PointF point, MotionEvent event) {
        float midX = (event.getX(0) + event.getX(1)) / 2.0F;
        float midY = (event.getY(0) + event.getY(1)) / 2.0F;
        point.set(midX, midY);
    }
}
