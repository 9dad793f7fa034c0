/*
 * Drives CroppingActivity under Robolectric: the blend flow or a gradient-collage caller opens it,
 * an outline is traced on the drawing view, OK is pressed, and the tests check the static
 * CroppingActivity.resultImage and the screen that follows. State passes through static fields
 * (Blend_Selection.selectedBitmap, SomeView.points, SomeView.hasSelection, resultImage), so each
 * test sets its own input before starting the activity. AsyncTask work runs inline, so the crop
 * result is ready as soon as idle() returns.
 */
package com.fentario.photoblendereditor.crop;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.fentario.photoblendereditor.FakeMediaStore;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.blending_classes.Blend_Selection;
import com.fentario.photoblendereditor.erasing.EraserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CroppingActivityTest {

    @Before
    public void runTasksAtOnce() {
        // Each AsyncTask runs on the calling thread, so the crop work finishes inside performClick
        // and idle(). Without this, the assertions after idle() could find resultImage not yet
        // set.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The crop screen as a blend flow caller opens it, over a green picture. */
    private static Activity openForBlend(int color) {
        Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // The activity takes its picture from this static field, not from the intent, so the field
        // must be set before start().
        Blend_Selection.selectedBitmap = picture;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CroppingActivity.class);
        // The "blend_selection" source is the caller whose OK leads on to the eraser; the last
        // test uses "gradient_collage" instead.
        intent.putExtra("datafrom", "blend_selection");
        return start(intent);
    }

    /** Traces a closed square; the traced points sit offsetY (100 px) above the finger. */
    private static void traceSquare(Activity crop, float left, float top, float size) {
        View tracer = crop.findViewById(R.id.some_view);
        // Points go to drag as flat x, y pairs, one corner after another. For example,
        // traceSquare(crop, 100, 200, 100) gives (100,200), (200,200), (200,300), (100,300), and
        // with the 100 px offset the outline lies at y 100..200.
        drag(tracer, left, top, left + size, top, left + size, top + size, left, top + size);
    }

    @Test
    public void aTracedOutlineIsCutOutWithSoftEdgesAndGoesToTheEraser() {
        String path = FakeMediaStore.install().addImage("Camera", "a.png", 200, 300, Color.GREEN);
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.photo_blend));
        Activity blend = next(start);
        ((RecyclerView) blend.findViewById(R.id.recycler_view1)).getChildAt(0).findViewById(R.id.ic).performClick();
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Activity gallery = next(blend);
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
        // Handing the gallery's pick back to the blend screen is what makes it open the crop
        // screen.
        returnResult(gallery, blend);
        Activity crop = next(blend);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.some_view).getVisibility());

        traceSquare(crop, 100, 200, 100);
        assertTrue(SomeView.hasSelection);
        crop.findViewById(R.id.crop_ok).performClick();
        idle();

        Bitmap cut = CroppingActivity.resultImage;
        // The mask's wide blur widens the box around the square (x 100..200, y 100..200 on screen).
        assertTrue(cut.getWidth() > 100 && cut.getWidth() <= 320);
        // OR-ing 0xFF000000 sets alpha to 255, so only the RGB of the centre pixel is compared;
        // the next line checks that its alpha is really opaque, while corner (0,0) falls in the
        // clear margin.
        assertEquals(Color.GREEN, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2) | 0xFF000000);
        assertEquals(255, Color.alpha(cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2)));
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        assertEquals(EraserActivity.class.getName(), nextScreen(crop).getComponent().getClassName());
    }

    @Test
    public void withoutAnOutlineTheWholePictureGoesOn() {
        Activity crop = openForBlend(Color.GREEN);
        assertFalse(SomeView.hasSelection);
        crop.findViewById(R.id.crop_ok).performClick();
        idle();
        // assertSame checks that the very Bitmap object given in is passed on when nothing was
        // traced.
        assertSame(Blend_Selection.selectedBitmap, CroppingActivity.resultImage);
        assertEquals(EraserActivity.class.getName(), nextScreen(crop).getComponent().getClassName());
    }

    @Test
    public void undoRedoAndResetFollowTheStrokes() {
        Activity crop = openForBlend(Color.GREEN);
        View undo = crop.findViewById(R.id.crop_undo);
        View redo = crop.findViewById(R.id.crop_redo);
        View reset = crop.findViewById(R.id.crop_reset);
        assertFalse(undo.isClickable());

        traceSquare(crop, 100, 200, 100);
        // The point count after the square is kept so that undoing the second stroke can be
        // compared with it.
        int traced = SomeView.points.size();
        // A second, two-point stroke; after redo the count is traced + 2, one point per drag
        // position.
        drag(crop.findViewById(R.id.some_view), 50, 300, 60, 310);
        assertTrue(undo.isClickable());
        assertTrue(reset.isClickable());

        undo.performClick();
        assertEquals(traced, SomeView.points.size());
        assertTrue(redo.isClickable());
        redo.performClick();
        assertEquals(traced + 2, SomeView.points.size());
        assertFalse(redo.isClickable());

        // Reset empties the points, clears the selection and makes undo unclickable again.
        reset.performClick();
        assertEquals(0, SomeView.points.size());
        assertFalse(SomeView.hasSelection);
        assertFalse(undo.isClickable());
    }

    @Test
    public void gradientCollageCallersGetTheCropBack() {
        // A 60 x 60 red image; with "gradient_collage" and "image-path" the screen loads its
        // picture from that path.
        String path = FakeMediaStore.install().addImage("Camera", "a.png", 60, 60, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CroppingActivity.class);
        intent.putExtra("datafrom", "gradient_collage");
        intent.putExtra("image-path", path);
        Activity crop = start(intent);
        crop.findViewById(R.id.crop_ok).performClick();
        idle();
        // This caller gets RESULT_OK, the screen finishes and no next screen starts. With no
        // outline traced, the centre pixel (30,30) of the 60 x 60 result is still red.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(Color.RED, CroppingActivity.resultImage.getPixel(30, 30));
        assertNull(nextScreen(crop));
    }
}
