/*
 * Drives the transparent-blend screen from start to finish: two gallery pictures, layer tabs,
 * opacity bars, layer swapping through thumbnail tiles, and saving. Every test except the last
 * gets there through openWithTwoPictures. That helper installs a FakeMediaStore, taps the
 * shape_blend button, picks two grid items and returns the gallery result to Start_Page. The store
 * is kept in a field so a test can add pictures after the screen is open. Tabs are reached by
 * position in the ntb_horizontal22 bar through tab(), which idles afterward so posted work has
 * finished before any check.
 */
package com.fentario.photoblendereditor.Transparent_Blending;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fentario.photoblendereditor.FakeMediaStore;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.frontPages.Start_Page;
import com.fentario.photoblendereditor.share.GalleryShare2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TransBlendingActTest {
    /**
     * Child positions in the ntb_horizontal22 tab bar. tab() clicks these by index, so a reordered
     * bar would change what each test presses.
     */
    private static final int IMAGE_1 = 0, IMAGE_2 = 1, OPACITY = 2, SAVE = 3;
    /**
     * Set by openWithTwoPictures and used later so a test can add another picture before reopening
     * the picker.
     */
    private FakeMediaStore store;

    /** Start button 3 with a green and a blue picture picked in the gallery. */
    private Activity openWithTwoPictures() {
        // Images are added before launch so the gallery grid already lists both when it opens.
        store = FakeMediaStore.install();
        store.addImage("Camera", "green.png", 40, 40, Color.GREEN);
        store.addImage("Camera", "blue.png", 40, 40, Color.BLUE);
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.shape_blend));
        Activity gallery = next(start);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Position 1 is picked before position 0. The assertions that follow expect green as the
        // background and blue as the foreground.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        gallery.findViewById(R.id.imageDone1).performClick();
        // Hands the gallery's result back to Start_Page, which is expected to open the blend
        // screen that next(start) returns.
        returnResult(gallery, start);
        return next(start);
    }

    /**
     * Clicks the index-th child of the tab bar and then idles, so visibility changes made in click
     * handlers or posted runnables are in place before the caller asserts.
     */
    private static void tab(Activity screen, int index) {
        ((ViewGroup) screen.findViewById(R.id.ntb_horizontal22)).getChildAt(index).performClick();
        idle();
    }

    /**
     * Reads the centre pixel of the ImageView's bitmap, for example (20, 20) for a 40×40 picture.
     * The cast throws ClassCastException if the view holds anything other than a BitmapDrawable.
     */
    private static int shownColor(Activity screen, int id) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void twoPicturesAreLayeredAndSaveSharesTheBlend() throws Exception {
        Activity screen = openWithTwoPictures();
        assertEquals(Trans_blending_Act.class, screen.getClass());
        assertEquals(Color.GREEN, shownColor(screen, R.id.user_bg));
        assertEquals(Color.BLUE, shownColor(screen, R.id.user_fg));

        // A blocked Tranparent_BLENDER folder makes the save fail. The test expects the failure
        // toast and no new screen, then deletes the block so the next save can succeed.
        File blocked = blockFolder(android.os.Environment.getExternalStorageDirectory(), "Tranparent_BLENDER");
        tab(screen, SAVE);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen(screen));
        blocked.delete();

        // With no interstitial, and earlier saves holding all names but one.
        restartProcess();
        // The returned file is the one name still free, so the save is expected to land exactly
        // there.
        File free = takeAllNamesButOne(android.os.Environment.getExternalStorageDirectory(), "Tranparent_BLENDER", "Image-");
        tab(screen, SAVE);
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        Activity share = next(screen);
        assertEquals(GalleryShare2.class, share.getClass());
        // The share screen must receive the absolute path of the file that was written. A non-zero
        // length confirms image data reached it.
        assertEquals(free.getAbsolutePath(), share.getIntent().getStringExtra("share_path"));
        assertTrue(free.length() > 0);
    }

    @Test
    public void layerTabsKeepAtMostOnePanelOpenAndHandTheTouchToTheirLayer() {
        Activity screen = openWithTwoPictures();
        View panel1 = screen.findViewById(R.id.lay1);
        View panel2 = screen.findViewById(R.id.lay2);
        View bars = screen.findViewById(R.id.seek_lay);
        // Each layer tab opens its own panel and hides the one shown before it, so at most one
        // panel is visible at a time.
        tab(screen, IMAGE_1);
        assertEquals(View.VISIBLE, panel1.getVisibility());
        tab(screen, IMAGE_2);
        assertEquals(View.INVISIBLE, panel1.getVisibility());
        assertEquals(View.VISIBLE, panel2.getVisibility());
        tab(screen, OPACITY);
        assertEquals(View.INVISIBLE, panel2.getVisibility());
        assertEquals(View.VISIBLE, bars.getVisibility());
        // Tapping OPACITY a second time closes its bars, which shows the tabs toggle their panels.
        tab(screen, OPACITY);
        assertEquals(View.INVISIBLE, bars.getVisibility());

        tab(screen, IMAGE_1);
        View background = screen.findViewById(R.id.user_bg);
        // The drag goes from (100, 100) to (130, 90), so dx = 30, and the background's
        // translationX must be 30. The foreground stays at 0 because IMAGE_1 hands touches only to
        // the background layer.
        drag(background, 100, 100, 130, 90);
        assertEquals(30f, background.getTranslationX(), 0.01f);
        assertEquals(0f, screen.findViewById(R.id.user_fg).getTranslationX(), 0.01f);
    }

    @Test
    public void opacityBarsSetTheirLayersAlpha() {
        // Each bar's progress becomes its layer's image alpha unchanged: 100 on the background and
        // 40 on the foreground.
        Activity screen = openWithTwoPictures();
        ((SeekBar) screen.findViewById(R.id.trans_seek1)).setProgress(100);
        ((SeekBar) screen.findViewById(R.id.trans_seek2)).setProgress(40);
        assertEquals(100, ((ImageView) screen.findViewById(R.id.user_bg)).getImageAlpha());
        assertEquals(40, ((ImageView) screen.findViewById(R.id.user_fg)).getImageAlpha());
    }

    @Test
    public void thumbnailsSwapBackgroundsWithOneTickAndThePickerReplacesTheRightLayer() {
        Activity screen = openWithTwoPictures();
        tab(screen, IMAGE_2);
        // Tile 0 is the picker. The other tiles each hold a picture at child 0 and a tick at child
        // 1.
        ViewGroup tiles = screen.findViewById(R.id.fg_icons_lay);
        ((ViewGroup) tiles.getChildAt(2)).getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, ((ViewGroup) tiles.getChildAt(1)).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) tiles.getChildAt(2)).getChildAt(1).getVisibility());

        // The picker tile: a new red picture replaces the foreground, and its tile shows it.
        store.addImage("Camera", "red.png", 40, 40, Color.RED);
        ((ViewGroup) tiles.getChildAt(0)).getChildAt(0).performClick();
        Activity gallery = next(screen);
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
        returnResult(gallery, screen);
        assertEquals(Color.RED, shownColor(screen, R.id.user_fg));
        assertEquals(Color.GREEN, shownColor(screen, R.id.user_bg));
        // Tile 1 is expected to preview the new foreground, so its centre pixel becomes red.
        ImageView tile = (ImageView) ((ViewGroup) tiles.getChildAt(1)).getChildAt(0);
        Bitmap preview = ((BitmapDrawable) tile.getDrawable()).getBitmap();
        assertEquals(Color.RED, preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));
        // Start_Page.selectedPaths is static, and after this pick it holds only the one new path.
        assertEquals(1, Start_Page.selectedPaths.size());
    }

    @Test
    public void fewerThanTwoPicturesOpenNothing() {
        // Only one picture exists, and the gallery returns RESULT_CANCELED, so Start_Page must
        // show its toast and open nothing.
        FakeMediaStore.install().addImage("Camera", "green.png", 40, 40, Color.GREEN);
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.shape_blend));
        Activity gallery = next(start);
        shadowOf(start).receiveResult(gallery.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("plese select image", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen(start));
    }
}
