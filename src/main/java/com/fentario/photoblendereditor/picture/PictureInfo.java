/*
 * Holds a Picture with its bounds and optional clip bounds. Only same-package code can create it
 * or set the clip, and other code can read only the picture.
 */
package com.fentario.photoblendereditor.picture;

import android.graphics.Picture;
import android.graphics.RectF;

public class PictureInfo {
    private RectF clipBounds = null;
    private Picture picture;
    private RectF bounds;

    PictureInfo(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    void setClipBounds(RectF clipBounds) {
        this.clipBounds = clipBounds;
    }

    public Picture getPicture() {
        return picture;
    }

}
