/*
 * Tests MagicMasking as opened by AppDriver.openMagicMasking. The background bitmap spans
 * MagicMasking.screenWidth, and the holephoto bitmap is transparent where the green cut-out sits.
 * Dragging the frame redraws that hole at the new place. The done button stores maskBitmap, opens
 * Blenderact_new and finishes the screen.
 */
package com.fentario.photoblendereditor.blending_classes;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fentario.photoblendereditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagicMaskingTest {

    /**
     * Reads the bitmap shown in an ImageView; this throws if the drawable is not a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void theCutOutIsAHoleThatFollowsTheFingerAndDoneOpensTheBlendEditor() {
        Activity magic = openMagicMasking();
        assertEquals(MagicMasking.screenWidth, shown(magic, R.id.bgg).getWidth());
        // The green cut-out, 233 px wide in the middle, makes a hole in the city background.
        Bitmap hole = shown(magic, R.id.holephoto);
        // Alpha 0 at the centre (160, 160) lies inside the 233 px cut-out. At x = 20 the pixel
        // lies outside it, so it stays opaque.
        assertEquals(0, Color.alpha(hole.getPixel(160, 160)));
        assertEquals(255, Color.alpha(hole.getPixel(20, 160)));

        // The frame is dragged 100 px right. The hole then covers x = 250 while x = 100 becomes
        // opaque again, so holephoto is regenerated rather than just shifted.
        drag(magic.findViewById(R.id.frame), 160, 160, 260, 160);
        hole = shown(magic, R.id.holephoto);
        assertEquals(255, Color.alpha(hole.getPixel(100, 160)));
        assertEquals(0, Color.alpha(hole.getPixel(250, 160)));

        tap(magic.findViewById(R.id.done_lay));
        assertNotNull(MagicMasking.maskBitmap);
        assertEquals(Blenderact_new.class, next(magic).getClass());
        assertTrue(magic.isFinishing());
    }

    @Test
    public void backClosesTheScreen() {
        Activity magic = openMagicMasking();
        restartProcess();
        // The back button must finish MagicMasking.
        tap(magic.findViewById(R.id.back_button));
        assertTrue(magic.isFinishing());
    }
}
