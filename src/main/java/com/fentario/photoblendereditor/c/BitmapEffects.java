package com.fentario.photoblendereditor.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

/**
 * Icon effects for the start screen: scaling to a size and painting in one colour.
 */
public class BitmapEffects {
    /** Scales the bitmap to the given width, keeping its aspect ratio. */
    public Bitmap applyEffect(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** A copy whose every pixel takes the colour and keeps its own alpha. */
    public Bitmap applyColor(Bitmap bitmap, int color) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(color, PorterDuff.Mode.SRC_IN);
        return result;
    }
}
