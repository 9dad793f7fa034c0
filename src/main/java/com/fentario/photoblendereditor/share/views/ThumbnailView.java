package com.fentario.photoblendereditor.share.views;

import android.content.Context;
import android.widget.ImageView;

/**
 * A thumbnail tile: its picture fills the tile, cropped at the edges.
 */
public class ThumbnailView extends ImageView {
    public ThumbnailView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
