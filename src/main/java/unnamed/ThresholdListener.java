package unnamed;

import android.widget.SeekBar;

import man.suits.traditional.formal.photoeditor.activity.EraseActivity;

/** Threshold bar of the auto tool: the progress is the largest channel difference auto erase takes in. */
public class ThresholdListener implements SeekBar.OnSeekBarChangeListener {

    public EraseActivity activity;

    public ThresholdListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        EraseActivity.eraseView.setThreshold(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
