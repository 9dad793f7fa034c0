/*
 * Drives the collage layer screen opened through CollageDriver. A new layer is selected and a
 * one-finger drag moves its image matrix; position 0 in the picker cannot be selected; a double
 * tap sends the layer to the crop screen, whose result replaces its picture; Save moves on to the
 * gradient screen only when at least one layer exists.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.crop.CroppingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Setimages1Test {

    @Test
    public void anAddedLayerIsSelectedMovesWithTheFingerAndSaveOpensTheGradients() {
        Setimages1 layers = CollageDriver.openLayers(1);
        GridView grid = layers.findViewById(R.id.imagesgrid);
        // Position 0 plus the one added layer.
        assertEquals(2, grid.getAdapter().getCount());
        // selectedFlags is indexed like the picker grid, and only the new layer is flagged.
        assertFalse(layers.selectedFlags.get(0));
        assertTrue(layers.selectedFlags.get(1));

        // Entry 1 of the shared view list is the first added layer.
        ImageView layer = Setimages1.imageViews.get(1);
        // Expected translation comes from the finger's offset: 80 - 50 = 30 across and 70 - 50 =
        // 20 down, starting from a matrix with no translation.
        drag(layer, 50, 50, 80, 70);
        float[] values = new float[9];
        layer.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.01f);

        // Position 0 only shows the toast; the selection stays on the layer.
        grid.performItemClick(null, 0, 0);
        assertEquals("Cannot resize Background... it's fixed", ShadowToast.getTextOfLatestToast());
        assertTrue(layers.selectedFlags.get(1));

        // Resets Launch_Page's static ad fields before Save, as a freshly started process would
        // have them.
        restartProcess();
        layers.findViewById(R.id.saveeee).performClick();
        idle();
        assertEquals(SetGradient1.class, next(layers).getClass());
    }

    @Test
    public void aDoubleTapCropsTheLayerAndTheCropReplacesItsPicture() {
        Setimages1 layers = CollageDriver.openLayers(1);
        ImageView layer = Setimages1.imageViews.get(1);
        // Two 50 ms taps at one point, the second starting 150 ms after the first, form a double
        // tap.
        long t = android.os.SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 50, 50, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 50, 50, 0));

        // The tapped layer is handed to the crop screen through a static field.
        assertSame(layer, CroppingActivity.previewView);
        Activity crop = next(layers);
        // The crop screen learns which flow called it through the "datafrom" extra.
        assertEquals("gradient_collage", crop.getIntent().getStringExtra("datafrom"));
        crop.findViewById(R.id.crop_ok).performClick();
        idle();
        returnResult(crop, layers);
        // The layer now shows the very bitmap object the crop screen produced.
        assertSame(CroppingActivity.resultImage, ((BitmapDrawable) layer.getDrawable()).getBitmap());
    }

    @Test
    public void savingNeedsAtLeastOneLayer() {
        // No layers added before Save.
        Setimages1 layers = CollageDriver.openLayers(0);
        layers.findViewById(R.id.saveeee).performClick();
        idle();
        assertEquals("Please add atleast one Image", ShadowToast.getTextOfLatestToast());
        // No screen opens and the user stays on the layer screen.
        assertEquals(null, nextScreen(layers));
    }
}
