/*
 * Tests the creations galleries: Start_Page's creations button opens Creation_Main, and each of
 * its buttons opens AppGallery with its own gallerytype. Saved JPEGs in a folder become grid
 * items. When online the grid uses MixedContentAdapter with an ad slot; when offline it uses
 * ThemeAdapter. Tapping an image opens GalleryShare2 with the file path, and a deleted result
 * reloads the grid. AsyncTasks are made to run at once so folder loading has finished by the time
 * a test checks the grid.
 */
package com.fentario.photoblendereditor.creations;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.adapters.MixedContentAdapter;
import com.fentario.photoblendereditor.adapters.ThemeAdapter;
import com.fentario.photoblendereditor.creations.appgallery.AppGallery;
import com.fentario.photoblendereditor.share.GalleryShare2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    @Before
    public void runTasksAtOnce() {
        // Running every AsyncTask on the calling thread makes folder loading synchronous, so item
        // counts are final after idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Saves count small JPEGs into the folder, as the editors do. */
    private static File[] saveImages(String folder, int count) throws Exception {
        // Writes Image-0.jpg to Image-(count-1).jpg from the same 10×10 bitmap, and mkdirs creates
        // the folder if it is missing.
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "Image-" + i + ".jpg"))) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The files come back in the order listFiles gives them, and the tests compare share paths
        // against this array by index.
        return dir.listFiles();
    }

    /** Start button 4, then the given button of Creation_Main. */
    private static Activity openGallery(int button) {
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.creations));
        Activity creations = next(start);
        tap(creations.findViewById(button));
        return next(creations);
    }

    /** A tap on the grid cell of the adapter position. */
    private static void tapCell(Activity gallery, int position) {
        // The grid scrolls and idles first, because findViewHolderForAdapterPosition returns null
        // for positions that are not laid out.
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        grid.scrollToPosition(position);
        idle();
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        // The touch lands 5 px inside the cell's top-left corner, and the up event follows 20 ms
        // after the down at the same point, so the grid sees a tap, not a drag.
        float x = cell.getLeft() + 5;
        float y = cell.getTop() + 5;
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void eachButtonOpensItsFolderAndAnImageOpensOnTheShareScreenPastTheAdSlot() throws Exception {
        File[] saved = saveImages("PHOTO_BLENDER", 8);
        Activity gallery = openGallery(R.id.nameoncake_gallery);
        assertEquals(1, gallery.getIntent().getIntExtra("gallerytype", 0));
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertTrue(grid.getAdapter() instanceof MixedContentAdapter);
        // Eight images with an ad slot at position 6.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getAdapter().getItemViewType(6));

        tapCell(gallery, 6);
        assertNull("the ad slot opens nothing", nextScreen(gallery));
        restartProcess();
        // Position 7 is the first image after the ad slot, so it must open saved[6]. The delete
        // extra is expected to be true.
        tapCell(gallery, 7);
        Intent share = nextScreen(gallery);
        assertEquals(GalleryShare2.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[6].getAbsolutePath(), share.getStringExtra("share_path"));
        assertTrue(share.getBooleanExtra("delete", false));

        // The other two buttons are expected to set gallerytype 2 and 3.
        assertEquals(2, openGallery(R.id.photooncake_gallery).getIntent().getIntExtra("gallerytype", 0));
        assertEquals(3, openGallery(R.id.greetings_gallery).getIntent().getIntExtra("gallerytype", 0));
    }

    @Test
    public void offlineTheGridHasNoAdSlotsAndADeleteReloadsIt() throws Exception {
        File[] saved = saveImages("GradientBlending", 3);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the gallery build a ThemeAdapter with exactly one item per
        // image and no ad slot.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity gallery = openGallery(R.id.photooncake_gallery);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertTrue(grid.getAdapter() instanceof ThemeAdapter);
        assertEquals(3, grid.getAdapter().getItemCount());

        tapCell(gallery, 2);
        Intent share = nextScreen(gallery);
        assertEquals(saved[2].getAbsolutePath(), share.getStringExtra("share_path"));

        // The file is removed first, and result code 101 with deleted=true then makes the gallery
        // reload from disk, going from 3 items to 2.
        saved[2].delete();
        shadowOf(gallery).receiveResult(share, 101, new Intent().putExtra("deleted", true));
        idle();
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFolderSaysSo() {
        // No images were saved into this button's folder, so the gallery must show the toast and
        // the no_images view.
        Activity gallery = openGallery(R.id.greetings_gallery);
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
    }

    @Test
    public void backShowsTheRatePanelUntilNoThanks() {
        AppGallery gallery = (AppGallery) openGallery(R.id.greetings_gallery);
        // The first back press shows the rate panel instead of closing. Rate opens the market page
        // and finishes the screen.
        gallery.onBackPressed();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.linear).getVisibility());
        gallery.findViewById(R.id.rate_rateus).performClick();
        assertEquals("market://details?id=com.fentario.photoblendereditor", shadowOf(gallery).getNextStartedActivity().getDataString());
        assertTrue(gallery.isFinishing());

        AppGallery second = (AppGallery) openGallery(R.id.greetings_gallery);
        second.onBackPressed();
        // No thanks finishes the screen only after a delay, so the test pauses 1000 ms before
        // checking.
        second.findViewById(R.id.rate_nothanks).performClick();
        pause(1000);
        assertTrue(second.isFinishing());

        AppGallery third = (AppGallery) openGallery(R.id.greetings_gallery);
        third.onBackPressed();
        // Because no thanks is remembered across gallery instances, a later back press finishes
        // the screen straight away without showing the panel.
        assertTrue("no thanks is remembered", third.isFinishing());
        assertFalse(third.findViewById(R.id.linear).getVisibility() == View.VISIBLE);
    }
}
