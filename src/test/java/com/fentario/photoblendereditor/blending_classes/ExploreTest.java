package com.fentario.photoblendereditor.blending_classes;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.fentario.photoblendereditor.AppDriver;
import com.fentario.photoblendereditor.FakeMediaStore;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.crop.CroppingActivity;
import com.fentario.photoblendereditor.custom_galry.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void flow() {
        FakeMediaStore store = FakeMediaStore.install();
        String path = store.addImage("Camera", "a.png", 200, 300, Color.GREEN);
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.photo_blend));
        Activity blend = next(start);
        assertEquals(Blend_Selection.class, blend.getClass());
        RecyclerView rv = blend.findViewById(R.id.recycler_view1);
        System.out.println("items " + rv.getChildCount());
        rv.getChildAt(0).findViewById(R.id.ic).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Activity gallery = next(blend);
        assertEquals(GalleryActivity.class, gallery.getClass());
        GridView grid = gallery.findViewById(R.id.gridGallery);
        System.out.println("grid " + grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertTrue(gallery.isFinishing());
        returnResult(gallery, blend);
        Activity crop = next(blend);
        assertEquals(CroppingActivity.class, crop.getClass());
        pause(100);
        View some = crop.findViewById(R.id.some_view);
        System.out.println("some " + some.getVisibility() + " " + some.getWidth() + "x" + some.getHeight());
        touch(some, MotionEvent.ACTION_DOWN, 50, 150);
        touch(some, MotionEvent.ACTION_MOVE, 150, 150);
        touch(some, MotionEvent.ACTION_MOVE, 150, 250);
        touch(some, MotionEvent.ACTION_MOVE, 50, 250);
        touch(some, MotionEvent.ACTION_UP, 50, 250);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        crop.findViewById(R.id.crop_ok).performClick();
        idle();
        System.out.println("result " + CroppingActivity.resultImage.getWidth() + "x" + CroppingActivity.resultImage.getHeight());
        Activity eraser = next(crop);
        System.out.println("eraser " + eraser.getClass());
        pause(100);
        waitUntil(() -> ((android.view.ViewGroup) eraser.findViewById(R.id.main_rel)).getChildCount() == 2);
        System.out.println("eraser ready");
        tap(eraser.findViewById(R.id.btn_done));
        Activity magic = next(eraser);
        System.out.println("magic " + magic.getClass());
        tap(magic.findViewById(R.id.done_lay));
        Activity blender = next(magic);
        System.out.println("blender " + blender.getClass());
        ((android.view.ViewGroup) blender.findViewById(R.id.sticker_images_lay)).getChildAt(0).findViewById(View.NO_ID);
        tap(blender.findViewById(R.id.lay_done));
        Activity share = next(blender);
        System.out.println("share " + share.getClass() + " " + share.getIntent().getStringExtra("share_path"));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
