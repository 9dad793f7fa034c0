package com.fentario.photoblendereditor.erasing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap and size helpers for the eraser screens.
 */
public class EraserImageHelper {

    /** Scales the bitmap, up or down, to the largest size that fits maxWidth x maxHeight. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** The resource stretched to exactly width x height. */
    public static Bitmap decodeScaledResource(Context context, int resId, int width, int height) {
        return Bitmap.createScaledBitmap(decodeResource(context, resId), width, height, true);
    }

    /** A mutable ARGB_8888 copy, which the eraser can draw into. */
    public static Bitmap processBitmap(Context context, Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
