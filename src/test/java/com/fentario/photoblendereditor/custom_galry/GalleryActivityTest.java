/*
 * Checks the custom gallery that the start page's shape-blend button opens for a two-picture pick.
 * It covers album order and filtering, the selection counter and strip, and the rules of the done
 * button. Each test installs a fresh FakeMediaStore with its own rows before launch, so the
 * gallery lists only those pictures. Results are read from the album adapter, the grid adapter,
 * the counter and strip views, and the static Start_Page.selectedPaths.
 */
package com.fentario.photoblendereditor.custom_galry;

import static com.fentario.photoblendereditor.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentario.photoblendereditor.FakeMediaStore;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.frontPages.Start_Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** Start button 3 opens the gallery for two pictures. */
    private static Activity openTwoPicturePick(Activity start) {
        // Without the storage grant the start page opens nothing, as StartPageTest shows, so the
        // gallery would never appear.
        grantStorage();
        tap(start.findViewById(R.id.shape_blend));
        return next(start);
    }

    @Test
    public void albumsComeSortedWithTheAllPicturesAlbumChosen() {
        FakeMediaStore store = FakeMediaStore.install();
        store.addImage("Screens", "s.png", 20, 20, Color.RED);
        store.addImage("Camera", "a.png", 20, 20, Color.GREEN);
        store.addImage("Camera", "b.png", 20, 20, Color.BLUE);
        store.addImage("Shots", "c.png", 20, 20, Color.BLACK);
        Activity gallery = openTwoPicturePick(launch());
        GalleryController.AlbumAdapter albums = (GalleryController.AlbumAdapter)
                ((ListView) gallery.findViewById(R.id.listViewImage)).getAdapter();
        String[] names = new String[albums.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = albums.getAlbum(i).getName();
        }
        // The newest row makes the "first" album and, like every row, one album per name.
        assertEquals(Arrays.asList("Camera", "first", "Screens", "Shots"), Arrays.asList(names));
        // In the sorted list, row 1 is "first", which is chosen on opening, so the grid starts
        // with all 4 pictures.
        assertTrue(albums.getAlbum(1).isSelected());
        GridView grid = gallery.findViewById(R.id.gridGallery);
        assertEquals(4, grid.getAdapter().getCount());

        // Another album, then "first" again: all pictures come back.
        ListView list = gallery.findViewById(R.id.listViewImage);
        // Row 0 is "Camera", which holds 2 pictures; tapping row 1 ("first") brings back all 4.
        list.performItemClick(null, 0, 0);
        assertEquals(2, grid.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void multiPickCountsListsTheChoiceAndATapOnTheStripRemovesIt() {
        FakeMediaStore store = FakeMediaStore.install();
        store.addImage("Camera", "a.png", 20, 20, Color.GREEN);
        store.addImage("Camera", "b.png", 20, 20, Color.BLUE);
        Activity gallery = openTwoPicturePick(launch());
        GridView grid = gallery.findViewById(R.id.gridGallery);
        TextView counter = gallery.findViewById(R.id.textview_photo_counter);

        grid.performItemClick(null, 0, 0);
        // The counter text uses the singular form for one picture and the plural form from two.
        assertEquals("1 Photo is selected.", counter.getText().toString());
        // One pick out of the maximum of 2 does not close the gallery.
        assertFalse(gallery.isFinishing());
        grid.performItemClick(null, 1, 1);
        assertEquals("2 Photos are selected.", counter.getText().toString());
        // The first child of hListView1 holds one view per chosen picture.
        ViewGroup strip = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.hListView1)).getChildAt(0);
        assertEquals(2, strip.getChildCount());

        // Tapping a strip entry deselects that picture, so both the counter and the strip drop
        // back to one.
        strip.getChildAt(0).performClick();
        assertEquals("1 Photo is selected.", counter.getText().toString());
        assertEquals(1, strip.getChildCount());
    }

    @Test
    public void doneNeedsTheFullNumberOfPictures() {
        FakeMediaStore store = FakeMediaStore.install();
        String first = store.addImage("Camera", "a.png", 20, 20, Color.GREEN);
        String second = store.addImage("Camera", "b.png", 20, 20, Color.BLUE);
        Activity gallery = openTwoPicturePick(launch());
        GridView grid = gallery.findViewById(R.id.gridGallery);

        // With nothing chosen the toast asks for images; with 1 of 2 chosen it names the number
        // needed.
        gallery.findViewById(R.id.imageDone1).performClick();
        assertEquals("Please select the images", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        gallery.findViewById(R.id.imageDone1).performClick();
        assertEquals("Please select 2 images", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());

        grid.performItemClick(null, 1, 1);
        gallery.findViewById(R.id.imageDone1).performClick();
        // Only when the count reaches 2 does done finish with RESULT_OK and fill
        // Start_Page.selectedPaths.
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The grid lists the newest picture first.
        assertEquals(Arrays.asList(second, first), Start_Page.selectedPaths);
    }
}
