/*
 * Unit-tests EraserView alone, laid out at 100 x 100 over a two-tone red picture, in each mode set
 * through setMODE. Mode 1 erases under the brush, 4 restores, 2 clears a colour region within a
 * threshold, 3 cuts a lasso once a side is chosen, and 0 leaves the picture alone. Listeners
 * record undo and redo reports as strings in steps, and finished actions in completed, so tests
 * check both the order and the counts of notifications. Pixels are read from getFinalBitmap,
 * mostly through their alpha.
 */
package com.fentario.photoblendereditor.erasing;

import static com.fentario.photoblendereditor.AppDriver.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EraserViewTest {
    private EraserView view;
    /**
     * Each entry is "undo <canUndo> <count>" or "redo <canRedo> <count>", in the order the view
     * reports them.
     */
    private final List<String> steps = new ArrayList<>();
    /**
     * Action ids from onActionCompleted, in order.
     */
    private final List<Integer> completed = new ArrayList<>();

    /** A 100 x 100 picture, its left half red and its right half a red 20 levels darker. */
    @Before
    public void showPicture() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 0, 0));
        Paint darker = new Paint();
        darker.setColor(Color.rgb(180, 0, 0));
        new Canvas(picture).drawRect(50, 0, 100, 100, darker);
        // The static shader of the same picture is set before the view is built. The restore test
        // expects the original colours of both halves back from it.
        EraserActivity.paintShader = new BitmapShader(picture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view = new EraserView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(picture);
        // An exact 100 x 100 measure and layout; the tests take one view pixel as one picture
        // pixel at scale 1.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        // With radius 10, erasing at centre (30,50) clears (38,50), 8 px away, but not (45,50), 15
        // px away.
        view.setRadius(10);
        view.setUndoRedoListener(new EraserView.UndoRedoListener() {
            @Override
            public void onUndoChanged(boolean canUndo, int stepCount) {
                steps.add("undo " + canUndo + " " + stepCount);
            }

            @Override
            public void onRedoChanged(boolean canRedo, int stepCount) {
                steps.add("redo " + canRedo + " " + stepCount);
            }
        });
        view.setActionListener(new EraserView.ActionListener() {
            @Override
            public void onActionStarted(int action) {
            }

            @Override
            public void onActionCompleted(int action) {
                completed.add(action);
            }
        });
    }

    private int alphaAt(int x, int y) {
        return Color.alpha(view.getFinalBitmap().getPixel(x, y));
    }

    @Test
    public void eraseClearsOnlyInsideTheBrushBelowTheFingerByTheOffset() {
        view.setMODE(1);
        view.setOffset(20);
        drag(view, 30, 30, 30, 30);
        // Offset 20 moves the brush 20 px below the finger: a touch at (30,30) erases around
        // (30,50), and (30,30) itself stays.
        assertEquals(0, alphaAt(30, 50));
        assertEquals(0, alphaAt(38, 50));
        assertEquals(255, alphaAt(30, 30));
        assertEquals(255, alphaAt(30, 65));
        assertEquals(255, alphaAt(45, 50));
    }

    @Test
    public void restorePaintsTheOriginalBack() {
        view.setMODE(1);
        drag(view, 20, 50, 80, 50);
        assertEquals(0, alphaAt(70, 50));
        view.setMODE(4);
        // The restore stroke retraces the erased band along y 50. Each half gets its own colour
        // back: 200 red at x 30 and 180 red at x 70.
        drag(view, 20, 50, 80, 50);
        assertEquals(Color.rgb(200, 0, 0), view.getFinalBitmap().getPixel(30, 50));
        assertEquals(Color.rgb(180, 0, 0), view.getFinalBitmap().getPixel(70, 50));
    }

    @Test
    public void autoClearsTheTouchedColourRegionWithinTheThreshold() {
        view.setMODE(2);
        view.setThreshold(10);
        // The touched colour is (200,0,0). Threshold 10 takes only the left half, since the right
        // half differs by 20; after undo, threshold 30 takes both halves, down to (99,99).
        drag(view, 10, 10);
        assertEquals(0, alphaAt(10, 90));
        assertEquals("the darker half differs by 20", 255, alphaAt(60, 10));

        view.undo();
        view.setThreshold(30);
        drag(view, 10, 10);
        assertEquals(0, alphaAt(60, 10));
        assertEquals(0, alphaAt(99, 99));
    }

    @Test
    public void lassoCutsInsideOrOutsideOnceTheSideIsChosen() {
        view.setMODE(3);
        // A closed square from 20 to 60 with no offset. setInsideCut(true) clears its inside and
        // reports one ACTION_LASSO_CUT; false, after an undo and a retrace, clears the outside.
        drag(view, 20, 20, 60, 20, 60, 60, 20, 60);
        assertEquals("nothing is cut before a side is chosen", 255, alphaAt(40, 40));
        view.setInsideCut(true);
        assertEquals(0, alphaAt(40, 40));
        assertEquals(255, alphaAt(80, 80));
        assertEquals(1, completed.size());
        assertEquals(EraserView.ACTION_LASSO_CUT, (int) completed.get(0));

        view.undo();
        drag(view, 20, 20, 60, 20, 60, 60, 20, 60);
        view.setInsideCut(false);
        assertEquals(255, alphaAt(40, 40));
        assertEquals(0, alphaAt(80, 80));
    }

    @Test
    public void undoRedoAndResetMoveThroughTheStepsAndReportTheirCounts() {
        view.setMODE(1);
        drag(view, 10, 10);
        drag(view, 90, 90);
        // Every change reports undo first and redo second, so the undo report is second from last.
        assertEquals("undo true 2", steps.get(steps.size() - 2));
        view.undo();
        assertEquals(255, alphaAt(90, 90));
        assertEquals(0, alphaAt(10, 10));
        assertEquals("redo true 1", steps.get(steps.size() - 1));
        view.redo();
        assertEquals(0, alphaAt(90, 90));
        assertEquals("undo true 2", steps.get(steps.size() - 2));

        view.undo();
        drag(view, 50, 50);
        // A new stroke after an undo discards the pending redo step.
        assertEquals("a new step drops the redo steps", "redo false 0", steps.get(steps.size() - 1));

        view.reset();
        assertEquals(255, alphaAt(10, 10));
        assertEquals(255, alphaAt(50, 50));
        assertEquals("undo false 0", steps.get(steps.size() - 2));
    }

    @Test
    public void withTouchesOffOrInModeZeroThePictureStays() {
        view.setMODE(1);
        view.setTouchEnabled(false);
        drag(view, 50, 50);
        view.setTouchEnabled(true);
        view.setMODE(0);
        drag(view, 50, 50);
        assertEquals(255, alphaAt(50, 50));
        // Steps stay empty because neither case reports any change.
        assertTrue(steps.isEmpty());
    }

    @Test
    public void zoomKeepsTheBrushItsSizeOnScreen() {
        view.setMODE(1);
        // At 2x, the radius of 10 on screen is 5 picture pixels. The touch at (50,50) clears
        // (53,50), 3 px away, and keeps (57,50), 7 px away.
        view.updateScale(2f);
        drag(view, 50, 50);
        assertEquals(0, alphaAt(53, 50));
        assertEquals("radius 10 on screen is 5 picture pixels at 2x", 255, alphaAt(57, 50));
        assertFalse(steps.isEmpty());
    }
}
