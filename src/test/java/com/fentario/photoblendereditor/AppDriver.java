package com.fentario.photoblendereditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Drives the app the way a user's taps and the system do: it starts the activities the app asks
 * for, in turn, under Robolectric.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** Resolves the launcher intent, starts that activity, then the one it opens: Start_Page. */
    public static Activity launch() {
        forgetFileProviderRoots();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Activity launcher = start(main);
        return next(launcher);
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, while each test has storage
     * folders of its own: a test starts with the cache empty, as a fresh app process does.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the intent names, through its whole visible life cycle. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one asked for last; fails if it asked for none. */
    public static Activity next(Activity from) {
        Intent intent = nextScreen(from);
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    /** The next screen of this app the activity started, past permission dialogs; null if none. */
    public static Intent nextScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run for the given time: animations end, posted work runs. */
    public static void pause(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a view and lets its press animation end. */
    public static void tap(View view) {
        view.performClick();
        pause(2000);
    }

    /** The user allows both storage permissions. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main thread until the condition holds, letting worker threads finish; fails after 10 s. */
    public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                pause(50);
                if (condition.call()) {
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not reached");
    }

    /** Sends a touch event of one finger to the view. */
    public static void touch(View view, int action, float x, float y) {
        long time = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A one-finger drag through the points {x0, y0, x1, y1, ...}. */
    public static void drag(View view, float... points) {
        touch(view, android.view.MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            touch(view, android.view.MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        touch(view, android.view.MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
    }

    /**
     * From the launcher through Photo Blend, a background, the gallery's one picture (a green
     * 200 x 300 image) and the crop screen's OK without an outline, to the eraser once its image
     * is loaded.
     */
    public static Activity openEraser() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeMediaStore.install().addImage("Camera", "a.png", 200, 300, android.graphics.Color.GREEN);
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.photo_blend));
        Activity blend = next(start);
        ((android.support.v7.widget.RecyclerView) blend.findViewById(R.id.recycler_view1)).getChildAt(0)
                .findViewById(R.id.ic).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Activity gallery = next(blend);
        ((android.widget.GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
        returnResult(gallery, blend);
        Activity crop = next(blend);
        crop.findViewById(R.id.crop_ok).performClick();
        idle();
        final Activity eraser = next(crop);
        waitUntil(() -> ((android.view.ViewGroup) eraser.findViewById(R.id.main_rel)).getChildCount() == 2);
        return eraser;
    }

    /** On from the eraser's Done to magic masking, the cut-out placed as it comes. */
    public static Activity openMagicMasking() {
        com.fentario.photoblendereditor.blending_classes.MagicMasking.transformMatrix.reset();
        Activity eraser = openEraser();
        tap(eraser.findViewById(R.id.btn_done));
        return next(eraser);
    }

    /**
     * The system restarted the app's process on the screen at hand: Launch_Page has not run in
     * it, so there is no interstitial and no timer, and the first ad is due.
     */
    public static void restartProcess() {
        if (com.fentario.photoblendereditor.frontPages.Launch_Page.adTimer != null) {
            com.fentario.photoblendereditor.frontPages.Launch_Page.adTimer.cancel();
        }
        com.fentario.photoblendereditor.frontPages.Launch_Page.adTimer = null;
        com.fentario.photoblendereditor.frontPages.Launch_Page.interstitialAd = null;
        com.fentario.photoblendereditor.frontPages.Launch_Page.launchCount = 0;
        com.fentario.photoblendereditor.frontPages.Launch_Page.timerFinished = false;
    }

    /** A plain file stands where an editor's folder goes, so nothing can be saved in it. */
    public static java.io.File blockFolder(java.io.File storage, String folder) throws java.io.IOException {
        java.io.File file = new java.io.File(storage, folder);
        storage.mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * Earlier saves hold every name from prefix0.jpg to prefix9998.jpg in the folder; returns the
     * one name left, prefix9999.jpg.
     */
    public static java.io.File takeAllNamesButOne(java.io.File storage, String folder, String prefix) throws java.io.IOException {
        java.io.File dir = new java.io.File(storage, folder);
        dir.mkdirs();
        for (int i = 0; i < 9999; i++) {
            new java.io.File(dir, prefix + i + ".jpg").createNewFile();
        }
        return new java.io.File(dir, prefix + "9999.jpg");
    }

    /** Returns the result an activity finished with to the one that asked for it. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }
}
