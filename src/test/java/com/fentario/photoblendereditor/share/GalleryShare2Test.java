/*
 * Tests GalleryShare2, the share screen opened for a saved image with the share_path, ispager and
 * delete extras. It checks the preview, the share intents per target, deletion of the file, and
 * closing with back. openShare first writes a 20 x 20 red PNG to the path, so the preview and the
 * file checks have real content. The file on external storage is the shared state, and each test
 * writes it again.
 */
package com.fentario.photoblendereditor.share;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.fentario.photoblendereditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryShare2Test {

    /** The share screen as My Creations opens it, for a saved red image. */
    private static Activity openShare(File image) throws Exception {
        // The folder must exist before FileOutputStream can create the file.
        image.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryShare2.class);
        intent.putExtra("share_path", image.getAbsolutePath());
        intent.putExtra("ispager", true);
        intent.putExtra("delete", true);
        return start(intent);
    }

    private static File savedImage() {
        return new File(Environment.getExternalStorageDirectory(), "PHOTO_BLENDER/Image-1.jpg");
    }

    @Test
    public void previewAndShareTargetsWithTheProvidersUri() throws Exception {
        Activity share = openShare(savedImage());
        // The preview sits in the ImageView with id pager; (10,10) is the centre of the red image.
        Bitmap preview = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.pager)).getDrawable()).getBitmap();
        assertEquals(Color.RED, preview.getPixel(10, 10));

        share.findViewById(R.id.twitter_layout).performClick();
        // Without the target package installed, the button shows this toast instead of starting
        // anything.
        assertEquals("Twitter is not currently installed on your phone", ShadowToast.getTextOfLatestToast());

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Once the package is installed, the same button sends ACTION_SEND aimed at it, wrapped in
        // a chooser. The stream is a content Uri from the app's file provider, not a file path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(twitter);
        share.findViewById(R.id.twitter_layout).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fentario.photoblendereditor.fileprovider", stream.getAuthority());

        share.findViewById(R.id.mail_layout).performClick();
        // The mail and "more" targets also go through choosers, each with its own title.
        assertEquals("Sending email...", shadowOf(share).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));
        share.findViewById(R.id.more_layout).performClick();
        assertEquals("Share to", shadowOf(share).getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void deleteYesRemovesTheFileAndReportsIt() throws Exception {
        File image = savedImage();
        Activity share = openShare(image);
        // The delete extra makes the delete icon visible.
        assertEquals(View.VISIBLE, share.findViewById(R.id.ic_delete).getVisibility());
        share.findViewById(R.id.ic_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(image.exists());
        // Result code 101 with "deleted" set to true tells the caller the file is gone.
        assertEquals(101, shadowOf(share).getResultCode());
        assertTrue(shadowOf(share).getResultIntent().getBooleanExtra("deleted", false));
        assertTrue(share.isFinishing());
    }

    @Test
    public void deletingAFileThatIsGoneLeavesTheScreenOpen() throws Exception {
        File image = savedImage();
        Activity share = openShare(image);
        // The file is removed before the dialog is answered; yes then only closes the dialog, and
        // the screen stays open.
        image.delete();
        share.findViewById(R.id.ic_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(share.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backClosesThroughTheAdGate() throws Exception {
        Activity share = openShare(savedImage());
        // Back finishes the screen both with the ad gate in place and after restartProcess().
        share.onBackPressed();
        assertTrue(share.isFinishing());

        Activity again = openShare(savedImage());
        restartProcess();
        again.onBackPressed();
        assertTrue("with no interstitial too", again.isFinishing());
    }
}
