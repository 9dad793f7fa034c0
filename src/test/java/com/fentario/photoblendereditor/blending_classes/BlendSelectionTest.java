/*
 * Tests the photo_blend flow from Start_Page: a background is chosen from a 24-item RecyclerView,
 * and an AlertDialog then asks whether the picture comes from the camera or the gallery. The
 * gallery path returns a picked path that opens CroppingActivity, and Blend_Selection's static
 * bitmaps hold the decoded pictures. The camera path first asks for the camera permission, then
 * starts a capture whose output URI uses the app's fileprovider authority. It reads the file the
 * camera wrote once RESULT_OK arrives.
 */
package com.fentario.photoblendereditor.blending_classes;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.fentario.photoblendereditor.FakeMediaStore;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.crop.CroppingActivity;
import com.fentario.photoblendereditor.custom_galry.GalleryActivity;
import com.fentario.photoblendereditor.frontPages.Start_Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BlendSelectionTest {

    /**
     * Storage is granted after launch and before the tap, so the button is expected to open
     * Blend_Selection directly instead of a permission prompt.
     */
    private Activity openBlendSelection() {
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.photo_blend));
        return next(start);
    }

    /** Taps the first background and answers the source dialog with the given button. */
    private static void chooseFirstBackground(Activity blend, int button) {
        // Child 0 is the first laid-out item, so this relies on the RecyclerView having done its
        // layout.
        RecyclerView grid = blend.findViewById(R.id.recycler_view1);
        grid.getChildAt(0).findViewById(R.id.ic).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so any activity start or permission request posted by the button has happened
        // before the caller checks.
        idle();
    }

    @Test
    public void aBackgroundAndAGalleryPictureLeadToTheCropScreen() {
        // addImage returns the picture's path, which the crop screen's image-path extra must
        // equal.
        String picture = FakeMediaStore.install().addImage("Camera", "a.png", 200, 300, Color.GREEN);
        Activity blend = openBlendSelection();
        assertEquals(24, ((RecyclerView) blend.findViewById(R.id.recycler_view1)).getAdapter().getItemCount());

        // The negative button is the gallery choice here. Choosing a background already fills both
        // static bitmaps before any picture is picked.
        chooseFirstBackground(blend, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(Blend_Selection.backgroundBitmap);
        assertNotNull(Blend_Selection.cityBitmap);
        Activity gallery = next(blend);
        assertEquals(GalleryActivity.class, gallery.getClass());
        // Blend_Selection opens the gallery with viewtype 1. The default 0 would show that the
        // extra was missing.
        assertEquals(1, gallery.getIntent().getIntExtra("viewtype", 0));

        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        returnResult(gallery, blend);
        Activity crop = next(blend);
        assertEquals(CroppingActivity.class, crop.getClass());
        assertEquals(picture, crop.getIntent().getStringExtra("image-path"));
        assertEquals("blend_selection", crop.getIntent().getStringExtra("datafrom"));
        // (100, 150) is the centre of the 200×300 picture, so the decoded selectedBitmap must be
        // green there.
        assertEquals(Color.GREEN, Blend_Selection.selectedBitmap.getPixel(100, 150));
    }

    @Test
    public void cameraAsksItsPermissionThenCapturesIntoTheSharedFile() throws Exception {
        Activity blend = openBlendSelection();
        // The positive button is the camera choice. Without the permission, only request code 5 is
        // sent and no screen opens.
        chooseFirstBackground(blend, DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, shadowOf(blend).getLastRequestedPermission().requestCode);
        assertNull(nextScreen(blend));

        // Registers a fake activity for ACTION_IMAGE_CAPTURE, so the package manager can resolve
        // the capture intent once the permission arrives.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED, and the callback is expected to
        // start the capture right away.
        blend.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult capture = shadowOf(blend).getNextStartedActivityForResult();
        // The capture result has to come back under request code 1888.
        assertEquals(1888, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.fentario.photoblendereditor.fileprovider", output.getAuthority());

        // The camera writes its picture, then reports.
        File taken = new File(Environment.getExternalStorageDirectory(), "test/.temp.png");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(taken)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(blend).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(CroppingActivity.class.getName(), nextScreen(blend).getComponent().getClassName());
        assertEquals(Color.BLUE, Blend_Selection.selectedBitmap.getPixel(20, 15));

        // A cancelled capture on the same request code gives only the toast.
        shadowOf(blend).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals("plese capture image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryWithNothingPickedOnlySaysSo() {
        Activity blend = openBlendSelection();
        chooseFirstBackground(blend, DialogInterface.BUTTON_NEGATIVE);
        Activity gallery = next(blend);
        // A cancelled gallery must leave Start_Page.selectedPaths empty, show the toast and open
        // nothing.
        shadowOf(blend).receiveResult(gallery.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(Start_Page.selectedPaths.isEmpty());
        assertEquals("plese select image", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(blend));
    }
}
