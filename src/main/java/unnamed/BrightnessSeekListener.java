/*
 * Forwards each seek bar move to the edit screen's brightness and reveals its confirm bar.
 */
package unnamed;

import android.view.View;
import android.widget.SeekBar;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;

/** Sets the brightness from the bar (255 neutral) and shows the done/cancel bar. */
public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public ImageEditActivity activity;

    public BrightnessSeekListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The raw progress goes straight to setBrightness, so the bar's range sets the brightness
        // range; fromUser is ignored, so changes made from code also apply and show the bar.
        activity.setBrightness(progress);
        activity.contLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
