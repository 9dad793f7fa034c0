package com.fentario.photoblendereditor.erasing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * Overlay above the image. While the finger is down it draws the brush outline where the brush
 * acts, and a loupe in the top left corner showing that spot of the image twice as large.
 */
public class ShaderView extends View {
    private static final float LOUPE_ZOOM = 2f;
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint loupePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix loupeMatrix = new Matrix();
    private Bitmap loupeImage;
    private boolean touching;
    private boolean brushVisible = true;
    private float brushX, brushY, brushRadius;

    public ShaderView(Context context) {
        super(context);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeWidth(3);
        brushPaint.setColor(Color.RED);
    }

    /**
     * x, y and radius are in this view's coordinates; image is what the loupe shows, and imageX,
     * imageY the spot in it under the brush.
     */
    public void updateBrush(float x, float y, float radius, Bitmap image, float imageX, float imageY) {
        touching = true;
        brushX = x;
        brushY = y;
        brushRadius = radius;
        float loupeRadius = getLoupeRadius();
        // The shader is built once per picture, not on every move of the finger.
        if (image != loupeImage) {
            loupeImage = image;
            loupePaint.setShader(new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        loupeMatrix.setScale(LOUPE_ZOOM, LOUPE_ZOOM);
        loupeMatrix.postTranslate(loupeRadius - imageX * LOUPE_ZOOM, loupeRadius - imageY * LOUPE_ZOOM);
        loupePaint.getShader().setLocalMatrix(loupeMatrix);
        invalidate();
    }

    public void hideBrush() {
        touching = false;
        invalidate();
    }

    public void setBrushVisible(boolean visible) {
        brushVisible = visible;
        invalidate();
    }

    private float getLoupeRadius() {
        return Math.min(getWidth(), getHeight()) / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!touching) {
            return;
        }
        float loupeRadius = getLoupeRadius();
        canvas.drawCircle(loupeRadius, loupeRadius, loupeRadius, loupePaint);
        canvas.drawCircle(loupeRadius, loupeRadius, loupeRadius, brushPaint);
        if (brushVisible) {
            canvas.drawCircle(brushX, brushY, brushRadius, brushPaint);
        }
    }
}
