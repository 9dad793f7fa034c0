/*
 * Converts dp to whole pixels by truncation; the screen density is read on the first call and
 * cached for every later one.
 */
package com.fentario.photoblendereditor.KprogressHUD;

import android.content.Context;

class DensityUtils {

    private static float density;

    public static int dpToPx(float dp, Context context) {
        if (density==0)
            density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

}
