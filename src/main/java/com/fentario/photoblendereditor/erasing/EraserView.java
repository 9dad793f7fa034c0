package com.fentario.photoblendereditor.erasing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the image being cut out and changes its pixels under the finger. Modes (setMODE): 0 takes
 * no touches, 1 erases a circle of the brush radius, 2 clears the touched colour region within the
 * threshold, 3 traces a lasso that setInsideCut then cuts, 4 paints the original back through
 * EraserActivity.paintShader. The brush sits offset pixels below the finger (above for a negative
 * offset). Every change is one step that undo and redo move through.
 */
public class EraserView extends ImageView {
    /** Mirrors the eraser screens' "check" box and its preference. */
    public static boolean checkEnabled;
    /** A dialog of this view's own; EraserActivity dismisses it if it still shows on destroy. */
    public Dialog dialog;

    public interface UndoRedoListener {
        void onUndoChanged(boolean canUndo, int stepCount);

        void onRedoChanged(boolean canRedo, int stepCount);
    }

    public interface ActionListener {
        void onActionStarted(int action);

        void onActionCompleted(int action);
    }

    /** Reported to onActionCompleted once a lasso cut is done. */
    public static final int ACTION_LASSO_CUT = 5;

    private Bitmap originalBitmap;
    private Bitmap currentBitmap;
    private final ArrayList<Bitmap> undoSteps = new ArrayList<>();
    private final ArrayList<Bitmap> redoSteps = new ArrayList<>();
    private int mode = 0;
    private int radius = 20;
    private int offset = 0;
    private int threshold = 30;
    private float scale = 1f;
    private boolean touchEnabled = true;
    private boolean brushVisible = true;
    private boolean insideCut = true;
    private Path lassoPath;
    private boolean lassoClosed;
    private float lastX, lastY;
    private ShaderView shaderView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lassoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context) {
        super(context);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        lassoPaint.setStyle(Paint.Style.STROKE);
        lassoPaint.setStrokeWidth(3);
        lassoPaint.setColor(Color.RED);
    }

    /** Keeps a copy of the bitmap as the original and edits another copy. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        undoSteps.clear();
        redoSteps.clear();
        super.setImageBitmap(currentBitmap);
    }

    public void setMODE(int mode) {
        this.mode = mode;
        if (mode != 3) {
            lassoPath = null;
        }
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** The zoom of the layout holding this view, so the brush keeps its size on screen. */
    public void updateScale(float scale) {
        this.scale = scale;
    }

    public boolean isBrushVisible() {
        return brushVisible;
    }

    public void setBrushVisible(boolean visible) {
        brushVisible = visible;
        if (shaderView != null) {
            shaderView.setBrushVisible(visible);
        }
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
        shaderView.setBrushVisible(brushVisible);
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /** Chooses the side of the traced lasso to clear, and clears it if a lasso is closed. */
    public void setInsideCut(boolean inside) {
        insideCut = inside;
        if (lassoPath != null && lassoClosed) {
            saveStep();
            Canvas canvas = new Canvas(currentBitmap);
            canvas.save();
            if (inside) {
                canvas.clipPath(lassoPath);
            } else {
                canvas.clipOutPath(lassoPath);
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.restore();
            lassoPath = null;
            invalidate();
            if (actionListener != null) {
                actionListener.onActionCompleted(ACTION_LASSO_CUT);
            }
        }
    }

    public void undo() {
        moveStep(undoSteps, redoSteps);
    }

    public void redo() {
        moveStep(redoSteps, undoSteps);
    }

    /** Back to the original picture; the steps are dropped. */
    public void reset() {
        if (originalBitmap == null) {
            return;
        }
        undoSteps.clear();
        redoSteps.clear();
        currentBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        lassoPath = null;
        super.setImageBitmap(currentBitmap);
        notifySteps();
    }

    /** A copy of the picture as it is now, or null when none was set. */
    public Bitmap getFinalBitmap() {
        return currentBitmap == null ? null : currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void moveStep(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        to.add(currentBitmap);
        currentBitmap = from.remove(from.size() - 1);
        super.setImageBitmap(currentBitmap);
        notifySteps();
    }

    private void saveStep() {
        undoSteps.add(currentBitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoSteps.clear();
        notifySteps();
    }

    private void notifySteps() {
        if (undoRedoListener != null) {
            undoRedoListener.onUndoChanged(!undoSteps.isEmpty(), undoSteps.size());
            undoRedoListener.onRedoChanged(!redoSteps.isEmpty(), redoSteps.size());
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mode == 0 || currentBitmap == null) {
            return super.onTouchEvent(event);
        }
        // Finger and brush positions in the bitmap's pixels.
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        float[] point = {event.getX(), event.getY() + offset / scale};
        toBitmap.mapPoints(point);
        float x = point[0];
        float y = point[1];
        float brushRadius = toBitmap.mapRadius(radius / scale);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (actionListener != null) {
                    actionListener.onActionStarted(0);
                }
                if (mode == 3) {
                    lassoPath = new Path();
                    lassoPath.moveTo(x, y);
                    lassoClosed = false;
                } else if (mode == 1 || mode == 4) {
                    saveStep();
                    paintStroke(x, y, x, y, brushRadius);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 3 && lassoPath != null) {
                    lassoPath.lineTo(x, y);
                } else if (mode == 1 || mode == 4) {
                    paintStroke(lastX, lastY, x, y, brushRadius);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == 3 && lassoPath != null) {
                    lassoPath.close();
                    lassoClosed = true;
                } else if (mode == 2) {
                    saveStep();
                    clearColorRegion((int) x, (int) y);
                }
                break;
        }
        lastX = x;
        lastY = y;
        showBrush(event, x, y);
        invalidate();
        return true;
    }

    /** Erases (mode 1) or restores (mode 4) a round-ended line of the brush's width. */
    private void paintStroke(float fromX, float fromY, float toX, float toY, float brushRadius) {
        erasePaint.setStrokeWidth(brushRadius * 2);
        if (mode == 1) {
            erasePaint.setShader(null);
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            erasePaint.setShader(EraserActivity.paintShader);
        }
        Path stroke = new Path();
        stroke.moveTo(fromX, fromY);
        stroke.lineTo(toX, toY);
        new Canvas(currentBitmap).drawPath(stroke, erasePaint);
    }

    /**
     * Clears the pixels joined to (x, y) whose red, green and blue each differ from that pixel's
     * by at most the threshold. Pixels already clear stop the region.
     */
    private void clearColorRegion(int x, int y) {
        int width = currentBitmap.getWidth();
        int height = currentBitmap.getHeight();
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        int[] pixels = new int[width * height];
        currentBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        if (Color.alpha(target) == 0) {
            return;
        }
        // Each pixel is cleared as it is pushed, so it enters the stack at most once.
        int[] stack = new int[width * height];
        int top = 0;
        pixels[y * width + x] = Color.TRANSPARENT;
        stack[top++] = y * width + x;
        while (top > 0) {
            int index = stack[--top];
            int px = index % width;
            int[] neighbours = {px > 0 ? index - 1 : -1, px < width - 1 ? index + 1 : -1,
                    index - width, index + width};
            for (int next : neighbours) {
                if (next >= 0 && next < pixels.length && Color.alpha(pixels[next]) != 0
                        && isNear(pixels[next], target)) {
                    pixels[next] = Color.TRANSPARENT;
                    stack[top++] = next;
                }
            }
        }
        currentBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private boolean isNear(int color, int target) {
        return Math.abs(Color.red(color) - Color.red(target)) <= threshold
                && Math.abs(Color.green(color) - Color.green(target)) <= threshold
                && Math.abs(Color.blue(color) - Color.blue(target)) <= threshold;
    }

    /** Hands the brush, in the overlay's coordinates, to the ShaderView while the finger is down. */
    private void showBrush(MotionEvent event, float bitmapX, float bitmapY) {
        if (shaderView == null) {
            return;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            shaderView.hideBrush();
            return;
        }
        int[] mine = new int[2];
        int[] overlay = new int[2];
        getLocationOnScreen(mine);
        shaderView.getLocationOnScreen(overlay);
        float x = mine[0] - overlay[0] + event.getX() * scale;
        float y = mine[1] - overlay[1] + (event.getY() * scale + offset);
        shaderView.updateBrush(x, y, radius, currentBitmap, bitmapX, bitmapY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lassoPath != null) {
            canvas.save();
            canvas.concat(getImageMatrix());
            canvas.drawPath(lassoPath, lassoPaint);
            canvas.restore();
        }
    }
}
