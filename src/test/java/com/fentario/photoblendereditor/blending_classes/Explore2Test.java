package com.fentario.photoblendereditor.blending_classes;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fentario.photoblendereditor.FakeMediaStore;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.navigation.ntb.NavigationTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Explore2Test {
    @Test
    public void gradient() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeMediaStore store = FakeMediaStore.install();
        store.addImage("Camera", "a.png", 200, 300, Color.GREEN);
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.gradient_blend));
        Activity bg = next(start);
        System.out.println("bg " + bg.getClass());
        RecyclerView rv = bg.findViewById(R.id.grid);
        System.out.println("items " + rv.getChildCount());
        rv.getChildAt(1).performClick();
        idle();
        Activity set = next(bg);
        System.out.println("set " + set.getClass() + " " + set.getIntent().getStringExtra("bgpath"));
        set.findViewById(R.id.selectimage).performClick();
        Activity gallery = next(set);
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
        returnResult(gallery, set);
        GridView g = set.findViewById(R.id.imagesgrid);
        System.out.println("layers " + g.getAdapter().getCount());
        set.findViewById(R.id.saveeee).performClick();
        idle();
        Activity grad = next(set);
        System.out.println("grad " + grad.getClass());
        NavigationTabBar ntb = grad.findViewById(R.id.ntb_horizontal);
        ntb.getChildAt(0).performClick();
        idle();
        GridView gg = grad.findViewById(R.id.gradientsgrid);
        System.out.println("gradients " + gg.getAdapter().getCount() + " vis " + grad.findViewById(R.id.gradientsll).getVisibility());
        ViewGroup save = grad.findViewById(R.id.savelayout);
        View layer = save.getChildAt(1);
        touch(layer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(layer, MotionEvent.ACTION_MOVE, 100, 10);
        touch(layer, MotionEvent.ACTION_UP, 100, 10);
        ntb.getChildAt(5).performClick();
        idle();
        Activity share = next(grad);
        System.out.println("share " + share.getClass() + " " + share.getIntent().getStringExtra("share_path"));
    }

    @Test
    public void transparent() {
        FakeMediaStore store = FakeMediaStore.install();
        store.addImage("Camera", "a.png", 200, 300, Color.GREEN);
        store.addImage("Camera", "b.png", 200, 300, Color.BLUE);
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.shape_blend));
        Activity gallery = next(start);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        gallery.findViewById(R.id.imageDone1).performClick();
        System.out.println("finishing " + gallery.isFinishing());
        returnResult(gallery, start);
        Activity trans = next(start);
        System.out.println("trans " + trans.getClass());
        NavigationTabBar ntb = trans.findViewById(R.id.ntb_horizontal22);
        ntb.getChildAt(0).performClick();
        idle();
        ntb.getChildAt(3).performClick();
        idle();
        Activity share = next(trans);
        System.out.println("share " + share.getClass() + " " + share.getIntent().getStringExtra("share_path"));
    }

    @Test
    public void creations() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity start = launch();
        grantStorage();
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "PHOTO_BLENDER");
        dir.mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 8; i++) try (java.io.FileOutputStream o = new java.io.FileOutputStream(new java.io.File(dir, "i" + i + ".jpg"))) { b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o); }
        tap(start.findViewById(R.id.creations));
        Activity cm = next(start);
        System.out.println("cm " + cm.getClass());
        tap(cm.findViewById(R.id.nameoncake_gallery));
        Activity ag = next(cm);
        idle();
        RecyclerView rv = ag.findViewById(R.id.recyclerView);
        System.out.println("ag " + ag.getClass() + " items " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        touch(rv, MotionEvent.ACTION_DOWN, 10, 10);
        touch(rv, MotionEvent.ACTION_UP, 10, 10);
        Activity share = next(ag);
        System.out.println("share " + share.getClass() + " " + share.getIntent().getStringExtra("share_path"));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
