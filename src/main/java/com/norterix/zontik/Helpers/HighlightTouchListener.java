package com.norterix.zontik.Helpers;

import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class HighlightTouchListener implements View.OnTouchListener
{

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // The filter multiplies each colour by grey and adds black, which darkens the image.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) v).getDrawable().setColorFilter(new LightingColorFilter(TouchHighlight.GREY_COLOR, TouchHighlight.BLACK_COLOR));
            v.invalidate();
        }
        // Both a lifted and a cancelled touch restore the drawable.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            ((ImageView) v).getDrawable().clearColorFilter();
            v.invalidate();
        }
        // Returning false lets the view's normal click handling still run.
        return false;
    }
}
