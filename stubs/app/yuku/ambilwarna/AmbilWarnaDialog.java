// Stand-in for the AmbilWarna colour picker library, which no registry serves: a dialog that opens
// on the given colour, lets the user change its hue, saturation and value with three bars over a
// preview, reports the colour through h.a(int) on OK, and nothing on Cancel.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog {

    private final AlertDialog dialog;
    private final float[] hsv = new float[3];
    private final View preview;
    private int color;

    public AmbilWarnaDialog(Context context, int color, final h listener) {
        this.color = color;
        Color.colorToHSV(color, hsv);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        // hue in degrees, saturation and value in hundredths
        int[] max = {360, 100, 100};
        for (int i = 0; i < 3; i++) {
            final int component = i;
            final float scale = i == 0 ? 1f : 100f;
            SeekBar bar = new SeekBar(context);
            bar.setMax(max[i]);
            bar.setProgress(Math.round(hsv[i] * scale));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsv[component] = progress / scale;
                    AmbilWarnaDialog.this.color = Color.HSVToColor(hsv);
                    preview.setBackgroundColor(AmbilWarnaDialog.this.color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.a(AmbilWarnaDialog.this.color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
