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
        // Action 0 is ACTION_DOWN. The filter multiplies each colour by grey and adds black, which
        // darkens the image.
        if (event.getAction() == 0) {
            ((ImageView) v).getDrawable().setColorFilter(new LightingColorFilter(TouchHighlight.GREY_COLOR, TouchHighlight.BLACK_COLOR));
            v.invalidate();
        }
        // Action 1 is ACTION_UP and action 3 is ACTION_CANCEL; both restore the drawable.
        if (event.getAction() == 1 || event.getAction() == 3) {
            ((ImageView) v).getDrawable().clearColorFilter();
            v.invalidate();
        }
        // Returning false lets the view's normal click handling still run.
        return false;
    }
}
