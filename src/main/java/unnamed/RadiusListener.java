package unnamed;

import android.widget.SeekBar;

import man.suits.traditional.formal.photoeditor.activity.EraseActivity;

/** Brush size bar of the erase screen: the progress is the brush radius in pixels. */
public class RadiusListener implements SeekBar.OnSeekBarChangeListener {

    public EraseActivity activity;

    public RadiusListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        EraseActivity.eraseView.setRadius(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
