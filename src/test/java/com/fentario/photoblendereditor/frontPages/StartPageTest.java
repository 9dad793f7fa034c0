/*
 * Covers Start_Page: drawer icons made from raw icons, the rate and share buttons and drawer
 * entries that start store and chooser intents, the storage-permission gate in front of the
 * feature buttons, the ad area online and offline, and the launcher's timer. Each test starts the
 * app with launch() and reads the intents Robolectric records instead of following them.
 * Permission answers are also delivered by calling onRequestPermissionsResult directly, with 101
 * carrying the read answer and 102 the write answer.
 */
package com.fentario.photoblendereditor.frontPages;

import static com.fentario.photoblendereditor.AppDriver.grantStorage;
import static com.fentario.photoblendereditor.AppDriver.launch;
import static com.fentario.photoblendereditor.AppDriver.nextScreen;
import static com.fentario.photoblendereditor.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.fentario.photoblendereditor.Gradient_Collage.BgSelection;
import com.fentario.photoblendereditor.R;
import com.fentario.photoblendereditor.blending_classes.Blend_Selection;
import com.fentario.photoblendereditor.creations.Creation_Main;
import com.fentario.photoblendereditor.custom_galry.GalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    @Test
    public void drawerIconsAreTheRawIconsScaledAndPaintedWhite() {
        Start_Page page = (Start_Page) launch();
        Bitmap icon = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.home_l)).getDrawable()).getBitmap();
        // The icon width is screenWidth / 13 in integer division; a 1080 px screen gives 83.
        assertEquals(Start_Page.screenWidth / 13, icon.getWidth());
        // The raw icon is a dark disc on a clear margin: the disc turns white, the margin stays clear.
        assertEquals(Color.WHITE, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));

        // The navigation icon's trim keeps every content column and row: a 12x12 block stays 12x12.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        int[] block = new int[12 * 12];
        Arrays.fill(block, Color.RED);
        // A 40 x 30 clear picture with a 12 x 12 red block at (5,7). The trim must drop 5 columns
        // on the left, 23 on the right, 7 rows on top and 11 at the bottom.
        picture.setPixels(block, 0, 12, 5, 7, 12, 12);
        Bitmap trimmed = Start_Page.cropTransparentBorders(picture);
        assertEquals(12, trimmed.getWidth());
        assertEquals(12, trimmed.getHeight());
        // The bottom-right pixel (11,11) is still red, so neither the last content row nor the
        // last content column was cut.
        assertEquals(Color.RED, trimmed.getPixel(11, 11));
    }

    @Test
    public void rateAndShareButtonsActAfterTheirAnimation() {
        Start_Page page = (Start_Page) launch();
        // tap is used here because these buttons act only after their animation; the drawer
        // entries below react to a plain performClick.
        tap(page.findViewById(R.id.rate_us));
        assertEquals("market://details?id=com.fentario.photoblendereditor",
                shadowOf(page).getNextStartedActivity().getDataString());

        tap(page.findViewById(R.id.share_app));
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(page.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the two string resources joined, and it must hold an https link after
        // "Editor: ".
        assertEquals(page.getString(R.string.share_text_prefix) + page.getString(R.string.share_text_content),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Editor: https://"));
    }

    @Test
    public void drawerEntriesOpenTheStoreAndTheShareChooser() {
        Start_Page page = (Start_Page) launch();
        ShadowActivity shadow = shadowOf(page);
        page.findViewById(R.id.ratel).performClick();
        assertEquals("market://details?id=com.fentario.photoblendereditor", shadow.getNextStartedActivity().getDataString());
        page.findViewById(R.id.sharel).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        page.findViewById(R.id.morel).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
        page.findViewById(R.id.app4).performClick();
        assertEquals("market://details?id=best.live_wallpapers.photo_drops_live_wallpaper",
                shadow.getNextStartedActivity().getDataString());
    }

    @Test
    public void featureButtonsWaitForBothStoragePermissions() {
        Start_Page page = (Start_Page) launch();
        tap(page.findViewById(R.id.photo_blend));
        assertNull(nextScreen(page));
        // Both are asked for, storage write last.
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);

        // Once both grants are in, each feature button opens its own screen.
        grantStorage();
        tap(page.findViewById(R.id.photo_blend));
        assertEquals(Blend_Selection.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(page.findViewById(R.id.gradient_blend));
        assertEquals(BgSelection.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // With no interstitial, as after the system restarted the app, too.
        com.fentario.photoblendereditor.AppDriver.restartProcess();
        tap(page.findViewById(R.id.creations));
        assertEquals(Creation_Main.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(page.findViewById(R.id.shape_blend));
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // These are the extras the gallery uses for a two-picture pick, the same pick whose done
        // button asks for 2 images.
        assertEquals(2, gallery.intent.getIntExtra("max", 0));
        assertEquals(2, gallery.intent.getIntExtra("viewtype", 0));
        assertEquals(12345, gallery.requestCode);
    }

    @Test
    public void theGrantThatCompletesThePairOpensTheChosenScreen() {
        Start_Page page = (Start_Page) launch();
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        int[] granted = {0};
        int[] denied = {-1};
        page.onRequestPermissionsResult(101, new String[]{"read"}, denied);
        page.onRequestPermissionsResult(102, new String[]{"write"}, granted);
        tap(page.findViewById(R.id.photo_blend));
        // A denied read with a granted write keeps every feature button from opening a screen.
        assertNull("a denial keeps the gate shut", nextScreen(page));

        // Granting read then completes the pair and opens the screen of the last tapped button,
        // photo_blend, with no further tap.
        page.onRequestPermissionsResult(101, new String[]{"read"}, granted);
        assertEquals(Blend_Selection.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adAreaShowsItsLoadingLabelOnlineAndHidesOffline() {
        Start_Page online = (Start_Page) launch();
        assertEquals(View.VISIBLE, online.findViewById(R.id.adload).getVisibility());
        assertEquals(View.VISIBLE, online.findViewById(R.id.half_ad).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the next launch hides both ad views with
        // GONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        Start_Page offline = (Start_Page) launch();
        assertEquals(View.GONE, offline.findViewById(R.id.adload).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.half_ad).getVisibility());
    }

    @Test
    public void theLauncherLoadsNoInterstitialAndItsTimerRunsOut() {
        launch();
        assertEquals(false, Launch_Page.interstitialAd.isLoaded());
        Launch_Page.timerFinished = false;
        // The timer that launch() starts has not ended after 29 s but has by 31 s.
        com.fentario.photoblendereditor.AppDriver.pause(29000);
        assertEquals(false, Launch_Page.timerFinished);
        com.fentario.photoblendereditor.AppDriver.pause(2000);
        assertTrue(Launch_Page.timerFinished);
    }
}
