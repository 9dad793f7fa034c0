/*
 * Exercises EraserActivity over a green picture: erasing on its EraserView with undo and redo
 * counters behind a progress dialog, the brush and zoom buttons, the folding tool bars, and the
 * import of CroppingActivity.resultImage on opening. The EraserView is always found as child 1 of
 * main_rel. Done hands the image on through the static EraserActivity.finalBitmap and opens
 * MagicMasking.
 */
package com.fentario.photoblendereditor.erasing;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.blending_classes.MagicMasking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

    @Test
    public void erasingUndoingAndDoneHandTheCutOutToMagicMasking() {
        Activity eraser = openEraser();
        // The EraserView is child 1 of main_rel.
        EraserView view = (EraserView) ((ViewGroup) eraser.findViewById(R.id.main_rel)).getChildAt(1);
        Bitmap before = view.getFinalBitmap();
        int x = before.getWidth() / 2;
        int y = before.getHeight() / 2;
        assertEquals(Color.GREEN, before.getPixel(x, y));

        // erase_btn selects erase mode; the drag is a 60 px horizontal stroke through the centre
        // pixel.
        eraser.findViewById(R.id.erase_btn).performClick();
        drag(view, x - 30, y, x + 30, y);
        assertEquals(0, Color.alpha(view.getFinalBitmap().getPixel(x, y)));
        // idle() lets the undo counter text catch up to one step.
        idle();
        assertEquals("1", ((TextView) eraser.findViewById(R.id.txt_undo)).getText().toString());

        eraser.findViewById(R.id.btn_undo).performClick();
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertEquals("Undoing Image", ((TextView) hud.findViewById(R.id.label)).getText().toString());
        // Undo runs behind the "Undoing Image" dialog, so the pixel and the counters (undo 0, redo
        // 1) are checked only after the dialog hides.
        waitUntil(() -> !hud.isShowing());
        assertEquals(Color.GREEN, view.getFinalBitmap().getPixel(x, y));
        assertEquals("0", ((TextView) eraser.findViewById(R.id.txt_undo)).getText().toString());
        assertEquals("1", ((TextView) eraser.findViewById(R.id.txt_redo)).getText().toString());

        // Done is tapped after restartProcess(); the undone picture, green at the centre, is what
        // reaches finalBitmap.
        restartProcess();
        tap(eraser.findViewById(R.id.btn_done));
        assertEquals("Saving Image", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label)).getText().toString());
        assertNotNull(EraserActivity.finalBitmap);
        assertEquals(Color.GREEN, EraserActivity.finalBitmap.getPixel(x, y));
        assertEquals(MagicMasking.class, next(eraser).getClass());
    }

    @Test
    public void theBrushButtonHidesTheBrushAndZoomDragsTheImageWhileTheEraserIgnoresTouches() {
        Activity eraser = openEraser();
        ViewGroup mainRel = eraser.findViewById(R.id.main_rel);
        EraserView view = (EraserView) mainRel.getChildAt(1);
        eraser.findViewById(R.id.btn_brush).performClick();
        // The brush button hides the brush.
        assertFalse(view.isBrushVisible());
        eraser.findViewById(R.id.zoom_btn).performClick();
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        drag(mainRel, x, y, x + 40, y + 10);
        // In zoom mode, dragging main_rel by (40, 10) shifts its translation by the same amounts.
        // The pixel under the drag stays green, so the eraser does not act.
        assertEquals(40f, mainRel.getTranslationX(), 0.01f);
        assertEquals(10f, mainRel.getTranslationY(), 0.01f);
        assertEquals(Color.GREEN, view.getFinalBitmap().getPixel(x, y));
    }

    @Test
    public void aToolFoldsTheToolBarAndTheUpArrowBringsItBack() {
        Activity eraser = openEraser();
        android.view.View upper = eraser.findViewById(R.id.rel_up_btns);
        android.view.View lower = eraser.findViewById(R.id.rel_down_btns);
        tap(eraser.findViewById(R.id.restore_btn));
        // A tool tap hides the upper bar and shows the lower one. The up arrow reverses this but
        // leaves the lower bar INVISIBLE, not GONE.
        assertEquals(android.view.View.GONE, upper.getVisibility());
        assertEquals(android.view.View.VISIBLE, lower.getVisibility());
        tap(eraser.findViewById(R.id.btn_up));
        assertEquals(android.view.View.VISIBLE, upper.getVisibility());
        assertEquals(android.view.View.INVISIBLE, lower.getVisibility());
    }

    @Test
    public void theSystemMayDestroyTheScreenBeforeItsImportStarts() {
        launch();
        com.fentario.photoblendereditor.crop.CroppingActivity.resultImage = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // The activity is created and destroyed at once, before any import starts; it must not end
        // up finishing itself.
        EraserActivity screen = org.robolectric.Robolectric.buildActivity(EraserActivity.class).create().destroy().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutACropTheImportFailsAndTheScreenCloses() {
        // With no crop to import, the screen closes on its own and shows the import_error toast.
        com.fentario.photoblendereditor.crop.CroppingActivity.resultImage = null;
        launch();
        Activity eraser = start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), EraserActivity.class));
        waitUntil(eraser::isFinishing);
        assertEquals(eraser.getString(R.string.import_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
