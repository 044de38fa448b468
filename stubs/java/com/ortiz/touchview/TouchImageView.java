package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for TouchImageView (not served here): an ImageView without pinch zoom, so the whole
 * image always fits the view and there is no scroll position to move.
 */
public class TouchImageView extends ImageView {
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores both arguments, unlike the library, which pans a zoomed image there.
     */
    public void setScrollPosition(float focusX, float focusY) {
    }
}
