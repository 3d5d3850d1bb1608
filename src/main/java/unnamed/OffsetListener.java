/*
 * Forwards every offset bar change to the shared static EraseActivity.eraseView, so progress 500
 * gives offset 200 and progress 0 gives -300.
 */
package unnamed;

import android.widget.SeekBar;

import man.suits.traditional.formal.photoeditor.activity.EraseActivity;

/** Offset bars of the erase screen: the bar shows the brush offset plus 300. */
public class OffsetListener implements SeekBar.OnSeekBarChangeListener {

    public EraseActivity activity;

    public OffsetListener(EraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes made in code also move the brush; eraseView must
        // already exist.
        EraseActivity.eraseView.setOffset(progress - 300);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
