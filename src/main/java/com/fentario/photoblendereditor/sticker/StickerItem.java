package com.fentario.photoblendereditor.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker: its picture and where the StickerView draws it (a matrix from the picture's pixels
 * to the view's).
 */
public class StickerItem {
    final Bitmap bitmap;
    final Matrix matrix = new Matrix();

    public StickerItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Whether the view point (x, y) falls on the sticker's picture. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(point[0], point[1]);
    }
}
