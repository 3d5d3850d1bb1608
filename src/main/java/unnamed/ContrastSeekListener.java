package unnamed;

import android.view.View;
import android.widget.SeekBar;

import man.suits.traditional.formal.photoeditor.activity.ImageEditActivity;

/**
 * Sets the contrast from the bar, 0 (unchanged) at its start up to 1 at its end, and shows the
 * done/cancel bar.
 */
public class ContrastSeekListener implements SeekBar.OnSeekBarChangeListener {
    public ImageEditActivity activity;

    public ContrastSeekListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.setContrast((float) progress / seekBar.getMax());
        activity.contLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
