/*
 * Exercises the gradient screen opened through CollageDriver with one or more green layers. The
 * tab helper clicks a tab of the navigation bar by its index; the layer helper reads the bitmap a
 * layer currently shows; the stroke helper drags horizontally at y = 100 across the first layer.
 * Tests cover fading by a stroke, undo and clear, hiding the other layers, a long layer list, and
 * saving to the share screen.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.navigation.ntb.NavigationTabBar;
import com.fentario.photoblendereditor.share.GalleryShare2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SetGradient1Test {
    /**
     * Positions of the tabs within the bar's six children.
     */
    private static final int GRADIENT = 0, UNDO = 2, CLEAR = 3, HIDE_OTHERS = 4, SAVE = 5;

    /**
     * Idling after the click runs whatever the tab posted before the test looks.
     */
    private static void tab(Activity screen, int index) {
        ((ViewGroup) screen.findViewById(R.id.ntb_horizontal)).getChildAt(index).performClick();
        idle();
    }

    /** The picture the i-th layer shows now. */
    private static Bitmap layer(Activity screen, int i) {
        // Child i of the layer container, cast on the assumption that it shows a BitmapDrawable.
        ImageView view = (ImageView) ((ViewGroup) screen.findViewById(R.id.savelayout)).getChildAt(i);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void stroke(Activity screen, float fromX, float toX) {
        // One move from fromX to toX on child 1, the first added layer.
        drag(((ViewGroup) screen.findViewById(R.id.savelayout)).getChildAt(1), fromX, 100, toX, 100);
    }

    @Test
    public void aGradientStrokeFadesTheLayerAndSaveSharesTheCollage() throws Exception {
        SetGradient1 screen = CollageDriver.openGradients(1);
        assertEquals(6, ((NavigationTabBar) screen.findViewById(R.id.ntb_horizontal)).getChildCount());
        tab(screen, GRADIENT);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gradientsll).getVisibility());
        // Thirteen gradient styles are offered.
        assertEquals(13, ((GridView) screen.findViewById(R.id.gradientsgrid)).getAdapter().getCount());

        // Type 0 runs from clear to opaque along the drag: the start fades, the end stays.
        assertEquals(255, Color.alpha(layer(screen, 1).getPixel(30, 100)));
        // x = 30 lies 10 px into the 160 px stroke and x = 170 lies 150 px in, so the first turns
        // mostly clear and the second stays mostly opaque.
        stroke(screen, 20, 180);
        assertTrue(Color.alpha(layer(screen, 1).getPixel(30, 100)) < 100);
        assertTrue(Color.alpha(layer(screen, 1).getPixel(170, 100)) > 200);

        // A file blocking the save folder makes Save show the failure toast and stay on this
        // screen.
        File blocked = blockFolder(screen.getFilesDir(), "GradientBlending");
        tab(screen, SAVE);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen(screen));
        blocked.delete();

        // Earlier saves keep their files: the one free name is taken. No interstitial holds it up.
        restartProcess();
        // Names "Font Mania-0.jpg" to "Font Mania-9998.jpg" exist, so only "Font Mania-9999.jpg"
        // remains free.
        File free = takeAllNamesButOne(screen.getFilesDir(), "GradientBlending", "Font Mania-");
        tab(screen, SAVE);
        assertEquals("Imaged Saved to Gallery", ShadowToast.getTextOfLatestToast());
        Activity share = next(screen);
        assertEquals(GalleryShare2.class, share.getClass());
        // The share screen gets the free file's path, and a non-empty file proves the collage was
        // written there.
        assertEquals(free.getAbsolutePath(), share.getIntent().getStringExtra("share_path"));
        assertTrue(free.length() > 0);
    }

    @Test
    public void theFirstPickInALongLayerListLeavesTheRowsOffScreenAlone() {
        // With twelve layers the picker grid cannot show every row, so positions past the last
        // visible one have no views.
        SetGradient1 screen = CollageDriver.openGradients(12);
        GridView grid = screen.findViewById(R.id.imagesgrid);
        assertTrue(grid.getLastVisiblePosition() < 11);
        // Picking position 0 with its view moves the strokes to the first layer.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The first layer now takes the strokes.
        stroke(screen, 20, 180);
        assertTrue(Color.alpha(layer(screen, 1).getPixel(30, 100)) < 100);
    }

    @Test
    public void undoRemovesTheLastStrokeAndAZeroSizeRadialStrokeIsDropped() {
        SetGradient1 screen = CollageDriver.openGradients(1);
        stroke(screen, 20, 180);
        ((GridView) screen.findViewById(R.id.gradientsgrid)).performItemClick(null, 8, 8);
        // Start and end are the same point, giving a stroke of zero size.
        stroke(screen, 100, 100);
        // Were the radial tap kept, undo would take it and leave the fade.
        tab(screen, UNDO);
        // Full alpha after one undo shows the undo removed the fade stroke.
        assertEquals(255, Color.alpha(layer(screen, 1).getPixel(30, 100)));

        stroke(screen, 20, 180);
        // Clear wipes the stroke, bringing the pixel back to full alpha.
        tab(screen, CLEAR);
        assertEquals(255, Color.alpha(layer(screen, 1).getPixel(30, 100)));
    }

    @Test
    public void hideOthersTogglesEveryLayerButTheSelectedOne() {
        SetGradient1 screen = CollageDriver.openGradients(2);
        ViewGroup layers = screen.findViewById(R.id.savelayout);
        // With two layers the second is selected, so child 1 hides while child 2 and child 0 stay
        // visible; a second tap shows child 1 again.
        tab(screen, HIDE_OTHERS);
        assertEquals(View.VISIBLE, layers.getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, layers.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, layers.getChildAt(2).getVisibility());
        tab(screen, HIDE_OTHERS);
        assertEquals(View.VISIBLE, layers.getChildAt(1).getVisibility());
    }
}
