/*
 * Darkens an ImageView's drawable while it is touched; the listener casts the view to ImageView
 * and uses these two colours.
 */
package com.norterix.zontik.Helpers;

import android.graphics.Color;
import android.view.View;

public final class TouchHighlight {

    public static final int GREY_COLOR = Color.parseColor("#999999");
    public static final int BLACK_COLOR = Color.parseColor("#000000");

    public static void addTouchHighlight(View button)
    {
        button.setOnTouchListener(new HighlightTouchListener());
    }
}
