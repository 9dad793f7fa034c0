/*
 * Launches the app through AppDriver.launch, checks that the first activity is Start_Page, then
 * walks the visible view tree to print and assert its texts. It also renders the window's root
 * view into a PNG under target so the start screen can be inspected after the run.
 */
package com.fentario.photoblendereditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentario.photoblendereditor.frontPages.Start_Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user does, from the manifest's launcher intent; prints what the start screen
 * shows and writes it to target/start_page.png. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherIntentReachesStartPage() throws Exception {
        // The test depends on AppDriver.launch returning the resumed Start_Page, so its window
        // already has a laid-out decor view.
        Activity start = AppDriver.launch();
        assertEquals(Start_Page.class, start.getClass());

        // The decor view is the window's top view, so text collection and the screenshot both
        // cover everything the activity shows, including anything outside the content layout.
        View root = start.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Activity: " + start.getClass().getName());
        System.out.println("Visible texts: " + texts);
        // The string must match a TextView's text exactly; a partial or differently cased text
        // fails the check.
        assertTrue(texts.contains("Photo Blend"));

        // Width and height come from the last layout; a zero size makes Bitmap.createBitmap throw
        // IllegalArgumentException, so the root must already be measured.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws FileNotFoundException.
        File png = new File("target/start_page.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Collects texts depth first in child order, so a parent's text comes before its children's.
     * Duplicates are kept.
     */
    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not VISIBLE or not attached, so
        // returning here skips a whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so the list holds only non-empty strings.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
