/*
 * Shared navigation for the gradient collage tests, each step building on the one before: the
 * launcher leads to the background choice, a gradient tile to the layer screen, and Save to the
 * gradient screen. AsyncTasks run inline throughout, so each screen's background work is done
 * before the next step looks at it.
 */
package com.fentario.photoblendereditor.Gradient_Collage;

import static com.fentario.photoblendereditor.AppDriver.*;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.fentario.photoblendereditor.FakeMediaStore;
import com.fentario.photoblendereditor.R;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Walks the gradient collage flow from the launcher. */
final class CollageDriver {
    private CollageDriver() {
    }

    /** Start button 2: the background choice. */
    static Activity openBackgrounds() {
        // AsyncTasks now run on the calling thread as soon as they are executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity start = launch();
        grantStorage();
        tap(start.findViewById(R.id.gradient_blend));
        return next(start);
    }

    /** The layer screen over the first gradient, with one green 200 x 300 picture per layer. */
    static Setimages1 openLayers(int layers) {
        // Added before launch so the gallery's first item is always this picture.
        FakeMediaStore store = FakeMediaStore.install();
        store.addImage("Camera", "a.png", 200, 300, Color.GREEN);
        Activity backgrounds = openBackgrounds();
        ((RecyclerView) backgrounds.findViewById(R.id.grid)).getChildAt(1).performClick();
        Setimages1 layerScreen = (Setimages1) next(backgrounds);
        // Every layer goes through the select button, the gallery's first item and the returned
        // result; with zero layers the screen holds none.
        for (int i = 0; i < layers; i++) {
            layerScreen.findViewById(R.id.selectimage).performClick();
            Activity gallery = next(layerScreen);
            ((GridView) gallery.findViewById(R.id.gridGallery)).performItemClick(null, 0, 0);
            returnResult(gallery, layerScreen);
        }
        return layerScreen;
    }

    /** Saves the layers and opens the gradient screen. */
    static SetGradient1 openGradients(int layers) {
        Setimages1 layerScreen = openLayers(layers);
        layerScreen.findViewById(R.id.saveeee).performClick();
        // Lets posted work run so the gradient screen's start is queued before next().
        idle();
        return (SetGradient1) next(layerScreen);
    }
}
