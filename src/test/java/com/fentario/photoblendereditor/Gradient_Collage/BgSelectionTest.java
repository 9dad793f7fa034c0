/*
 * Checks both routes out of the collage background screen into the layer screen. A gradient tile
 * is written to a file whose path the layer screen gets as the "bgpath" extra; when that write
 * fails, a toast appears and nothing opens. The gallery tile first asks for read permission, then
 * opens the gallery, and the picked image goes through the crop screen under request code 201
 * before the layer screen opens.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.fentario.photoblendereditor.FakeMediaStore;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.crop.CroppingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BgSelectionTest {

    @Test
    public void aGradientTileBecomesTheCollageBackground() throws Exception {
        Activity backgrounds = CollageDriver.openBackgrounds();
        RecyclerView grid = backgrounds.findViewById(R.id.grid);
        // Twenty-one tiles in all, the gallery tile at position 0 and gradients after it.
        assertEquals(21, grid.getAdapter().getItemCount());
        // A background that cannot be written keeps the user here.
        java.io.File blocked = blockFolder(backgrounds.getFilesDir(), "GradientCollage");
        // A plain file occupies the folder's name, so the tile cannot be written.
        grid.getChildAt(3).performClick();
        assertEquals("Image could not be saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextScreen(backgrounds));
        // Removing the blocking file lets the next click write normally.
        blocked.delete();

        // With no interstitial at all the editor opens at once.
        restartProcess();
        grid.getChildAt(3).performClick();

        Activity layers = next(backgrounds);
        assertEquals(Setimages1.class, layers.getClass());
        // The background screen finishes as the layer screen opens.
        assertTrue(backgrounds.isFinishing());
        Bitmap written = BitmapFactory.decodeFile(layers.getIntent().getStringExtra("bgpath"));
        Bitmap tile = BitmapFactory.decodeResource(backgrounds.getResources(), R.drawable.gradient_bg_3);
        assertEquals(tile.getWidth(), written.getWidth());
        // The red channel at (5, 5) may differ by up to 4, leaving room for small shifts from
        // encoding.
        assertEquals(Color.red(tile.getPixel(5, 5)), Color.red(written.getPixel(5, 5)), 4);
    }

    @Test
    public void theGalleryTileGoesThroughTheCropScreenFirst() {
        // Installed before launch so the gallery lists this 60 x 60 blue picture, and its path is
        // kept to match the crop screen's extra.
        String path = FakeMediaStore.install().addImage("Camera", "a.png", 60, 60, Color.BLUE);
        Activity backgrounds = CollageDriver.openBackgrounds();
        RecyclerView grid = backgrounds.findViewById(R.id.grid);
        // With read permission denied, the gallery tile asks for it under request code 0.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        grid.getChildAt(0).performClick();
        assertEquals(0, shadowOf(backgrounds).getLastRequestedPermission().requestCode);

        grantStorage();
        // Once permission is granted, the same tile opens the gallery in view type 2.
        grid.getChildAt(0).performClick();
        Activity gallery = next(backgrounds);
        assertEquals(2, gallery.getIntent().getIntExtra("viewtype", 0));
        ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
        // Passes the gallery's pick back to the background screen, which then starts the crop
        // request.
        returnResult(gallery, backgrounds);

        // peek leaves the intent queued, so next() still starts the crop screen.
        ShadowActivity.IntentForResult cropRequest = shadowOf(backgrounds).peekNextStartedActivityForResult();
        assertEquals(201, cropRequest.requestCode);
        Activity crop = next(backgrounds);
        assertEquals(CroppingActivity.class, crop.getClass());
        assertEquals(path, crop.getIntent().getStringExtra("image-path"));
        crop.findViewById(R.id.crop_ok).performClick();
        idle();
        // The crop result goes back to the background screen, which then opens the layer screen.
        returnResult(crop, backgrounds);

        Activity layers = next(backgrounds);
        Bitmap written = BitmapFactory.decodeFile(layers.getIntent().getStringExtra("bgpath"));
        // The cropped blue picture, saved as JPEG.
        assertEquals(255, Color.blue(written.getPixel(written.getWidth() / 2, written.getHeight() / 2)), 4);
        // A red channel near zero at the centre, along with full blue, confirms the saved file
        // holds the picked blue picture.
        assertEquals(0, Color.red(written.getPixel(written.getWidth() / 2, written.getHeight() / 2)), 4);
    }
}
