/*
 * Gives a LinearLayout a filled, round-cornered rectangle as its background, built as a
 * GradientDrawable. Each constructor paints the default colour with no corner radius. setBaseColor
 * and setCornerRadius each store their value and then rebuild the whole drawable from the two
 * stored fields.
 */
package com.fentario.photoblendereditor.KprogressHUD;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fentario.photoblendereditor.R;

public class BackgroundLayout extends LinearLayout {
    private int   baseColor;
    private float cornerRadius;

    public BackgroundLayout(Context context) {
        super(context);
        applyDefaultBackground();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultBackground();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyDefaultBackground();
    }

    private void applyDefaultBackground() {
        int defaultColor = getContext().getResources().getColor(R.color.kprogresshud_default_color);
        // cornerRadius is still 0 at this point, so the default background starts with square
        // corners.
        applyBackground(defaultColor, cornerRadius);
    }

    private void applyBackground(int baseColor, float cornerRadius) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(baseColor);
        background.setCornerRadius(cornerRadius);
        // setBackground exists only from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }
    }

    public void setCornerRadius(float pixels) {
        // The argument is treated as dp and converted to pixels, so 10 on a screen of density 2
        // gives a 20-pixel radius.
        cornerRadius = DensityUtils.dpToPx(pixels, getContext());
        applyBackground(baseColor, cornerRadius);
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        applyBackground(this.baseColor, cornerRadius);
    }
}
