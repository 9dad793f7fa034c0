/*
 * Tests Blenderact_new, the editor that MagicMasking's done button opens. It covers the sticker,
 * erase, transparency and background tabs, each with its own panel, and the single-tick thumbnail
 * strips. The transparency bar controls how the hole picture is drawn over the mask in the static
 * blendedBitmap. Saving is tried first into a blocked PHOTO_BLENDER folder, where it must fail,
 * and then into the last free name, where the JPEG must show the dragged sticker without its
 * selection frame.
 */
package com.fentario.photoblendereditor.blending_classes;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.share.GalleryShare2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BlenderactNewTest {

    /**
     * The cast throws ClassCastException if done_lay opens any activity other than Blenderact_new.
     */
    private static Blenderact_new openBlendEditor() {
        Activity magic = openMagicMasking();
        tap(magic.findViewById(R.id.done_lay));
        return (Blenderact_new) next(magic);
    }

    /** The tick of the i-th thumbnail of a strip: each tile holds its picture, then its tick. */
    private static View tick(ViewGroup strip, int i) {
        return ((ViewGroup) strip.getChildAt(i)).getChildAt(1);
    }

    @Test
    public void aStickerIsAddedMovedAndSavedUnmarkedThenTheShareScreenOpens() throws Exception {
        Blenderact_new editor = openBlendEditor();
        editor.findViewById(R.id.sticker_btn).performClick();
        ViewGroup stickers = editor.findViewById(R.id.sticker_images_lay);
        ((ViewGroup) stickers.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, tick(stickers, 0).getVisibility());

        // The sticker sits in the middle, a third of the view wide (107 px); drag it 80 px left.
        View stickerView = editor.findViewById(R.id.sticker_view_layout);
        // The drag goes from (160, 160) to (80, 160), so the sticker is expected at x = 80 in the
        // saved picture.
        drag(stickerView, 160, 160, 80, 160);

        // With PHOTO_BLENDER blocked, the save must fail with a toast and start no screen. The
        // block is removed afterward so the second save can go through.
        File blocked = blockFolder(android.os.Environment.getExternalStorageDirectory(), "PHOTO_BLENDER");
        tap(editor.findViewById(R.id.lay_done));
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen(editor));
        blocked.delete();

        // With no interstitial, and earlier saves holding all names but one.
        restartProcess();
        // The only free name is where the second save must land, and its absolute path is passed
        // to the share screen.
        File free = takeAllNamesButOne(android.os.Environment.getExternalStorageDirectory(), "PHOTO_BLENDER", "Image-");
        tap(editor.findViewById(R.id.lay_done));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        Activity share = next(editor);
        assertEquals(GalleryShare2.class, share.getClass());
        String path = share.getIntent().getStringExtra("share_path");
        assertEquals(free.getAbsolutePath(), path);

        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved picture has the same width as main_rel_parent, so pixel coordinates map one to
        // one onto the editor's view.
        assertEquals(editor.findViewById(R.id.main_rel_parent).getWidth(), saved.getWidth());
        Bitmap art = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker_1);
        // The colour at the centre of the sticker art is compared against saved pixels within the
        // near() tolerance, because JPEG shifts colours slightly.
        int stickerColor = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        assertTrue("the sticker is where it was dropped", near(stickerColor, saved.getPixel(80, 160)));
        assertTrue("and no longer in the middle", !near(stickerColor, saved.getPixel(160, 160)));
        // The selection frame, 3 px of white around the sticker's box, is not in the picture.
        int frameEdge = saved.getPixel(80, 160 - 53);
        // Pure white sums to 765 across the channels, so a sum under 600 shows that no white frame
        // line was drawn 53 px above the drop point, about half the 107 px sticker width.
        assertTrue(Color.red(frameEdge) + Color.green(frameEdge) + Color.blue(frameEdge) < 600);
    }

    /** Equal but for JPEG's small changes. */
    private static boolean near(int a, int b) {
        // Each channel must differ by less than 24. For example, red values of 200 and 220 count
        // as near, but 200 and 230 do not.
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    @Test
    public void eachTabShowsOnlyItsPanelAndTheEraseTabLocksTheStickers() {
        Blenderact_new editor = openBlendEditor();
        // tabs[t] and panels[t] go together. After each click, only panels[t] is VISIBLE and every
        // other panel is INVISIBLE.
        int[] tabs = {R.id.sticker_btn, R.id.erase_btn, R.id.trans_btn, R.id.bg_btn};
        int[] panels = {R.id.stickers_scroll, R.id.lay_offset_seek, R.id.trans_seek_layout, R.id.bg_scroll};
        for (int t = 0; t < tabs.length; t++) {
            editor.findViewById(tabs[t]).performClick();
            for (int p = 0; p < panels.length; p++) {
                assertEquals(p == t ? View.VISIBLE : View.INVISIBLE, editor.findViewById(panels[p]).getVisibility());
            }
        }
        // The erase tab is pressed again because the loop ended on the background tab, and the
        // lock check needs erase to be the active tab.
        editor.findViewById(R.id.erase_btn).performClick();
        // dispatchTouchEvent returns false when no view consumes the down event, which is how the
        // locked sticker view is seen to pass touches through.
        assertTrue("a locked sticker view lets touches through",
                !editor.findViewById(R.id.sticker_view_layout).dispatchTouchEvent(
                        android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 160, 160, 0)));

        editor.findViewById(R.id.btn_back).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backgroundThumbnailsKeepOneTickAndTheTransparencyBarSetsTheBlend() {
        Blenderact_new editor = openBlendEditor();
        ViewGroup backgrounds = editor.findViewById(R.id.bg_images_lay);
        ((ViewGroup) backgrounds.getChildAt(2)).getChildAt(0).performClick();
        ((ViewGroup) backgrounds.getChildAt(3)).getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, tick(backgrounds, 2).getVisibility());
        assertEquals(View.VISIBLE, tick(backgrounds, 3).getVisibility());

        // The blend draws the mask opaque, then the hole picture at the bar's alpha.
        SeekBar bar = editor.findViewById(R.id.trans_seek);
        // At progress 0 the hole picture adds nothing, so the blended pixel at (20, 20) equals the
        // mask's. At 255 it equals resultBitmap's pixel there.
        bar.setProgress(0);
        assertEquals(MagicMasking.maskBitmap.getPixel(20, 20), Blenderact_new.blendedBitmap.getPixel(20, 20));
        bar.setProgress(255);
        assertEquals(MagicMasking.resultBitmap.getPixel(20, 20), Blenderact_new.blendedBitmap.getPixel(20, 20));
    }
}
