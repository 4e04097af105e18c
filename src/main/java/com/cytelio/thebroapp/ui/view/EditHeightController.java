/*
 * Keeps one height in centimetres in step with a seek bar, a value label with an arrow, and a
 * hide/un-hide toggle. It reports changes to HeightChangedListener after converting them with
 * convertCmToFootsFloat. All three setters must run before any callback, since the callbacks touch
 * every attached view. A height of 0 means hidden, and prevHeight remembers the last dragged or
 * restored height so un-hiding can bring it back.
 */
package com.cytelio.thebroapp.ui.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.util.ProfileUtils;

public class EditHeightController implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private final HeightChangedListener listener;
    private final boolean isMetric;
    private StatEditorViewHolder mHolder;
    private TextView visibilityToggle;
    private SeekBar seekBar;

    private float currentHeight;
    private float prevHeight;
    private boolean hidden;

    public EditHeightController(float height,
                                HeightChangedListener listener,
                                boolean isMetric){
        // The incoming height is converted to centimetres; metric rounds it to a whole centimetre.
        currentHeight = isMetric ? Math.round(ProfileUtils.convertHeightToCm(height))
                : ProfileUtils.convertHeightToCm(height);
        prevHeight = currentHeight;
        this.listener = listener;
        hidden = Float.compare(currentHeight, 0) == 0;
        this.isMetric = isMetric;
    }

    public void setStatEditorViewHolder(StatEditorViewHolder holder) {
        mHolder = holder;
        if(!hidden) {
            holder.value.setText(isMetric ? ProfileUtils.formatCmToString(currentHeight)
                    : ProfileUtils.formatCmToFootsHeight(currentHeight));
        }
        holder.arrow.setEnabled(!hidden);
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        this.seekBar.setProgress(calculateProgress(currentHeight));
        this.seekBar.setEnabled(!hidden);
    }

    public void setVisibilityToggle(TextView visibilityToggle) {
        this.visibilityToggle = visibilityToggle;
        final boolean zeroHeight = Float.compare(currentHeight, 0) == 0;
        this.visibilityToggle.setSelected(zeroHeight);
        this.visibilityToggle.setText(hidden ? R.string.un_hide : R.string.hide);
    }

    /**
     * Maps progress to 121.92 + progress × 0.9144 cm, rounded to 0.1. Progress 50 gives 167.64 →
     * 167.6, and progress 100 gives 213.4.
     */
    private float calculateHeight(final int progress) {
        return Math.round(((float) progress / 100.0f * 91.44f + 121.92f) * 10.0f) / 10.0f;
    }

    /**
     * Inverse with truncation: 167.6 gives 49.95 → 49, and height 0 gives −133, which SeekBar
     * clamps to its minimum.
     */
    private int calculateProgress(float height) {
        return (int) (100.0f * (height - 121.92f) / 91.44f);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        // Metric is truncated to whole centimetres. The listener is only told when the drag stops.
        currentHeight = isMetric ? (int) (calculateHeight(progress)) : calculateHeight(progress);
        mHolder.value.setText(isMetric ? ProfileUtils.formatCmToString((int) currentHeight)
                : ProfileUtils.formatCmToFootsHeight(currentHeight));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only a finished drag updates prevHeight, the value that un-hiding restores.
        prevHeight = currentHeight;
        listener.setHeightValue(ProfileUtils.convertCmToFootsFloat(currentHeight));
    }

    @Override
    public void onClick(View view) {
        hidden = !hidden;
        // Hiding reports 0 and keeps prevHeight; un-hiding restores it, so 180 → 0 → 180.
        if(hidden || Float.compare(prevHeight, 0) != 0) {
            currentHeight = hidden ? 0 : prevHeight;
        } else {
            prevHeight = 152.7048f; // default height in cm when un-hiding without a previous value
            currentHeight = hidden ? 0 : prevHeight;
        }

        visibilityToggle.setSelected(hidden);
        visibilityToggle.setText(hidden ? R.string.un_hide : R.string.hide);
        mHolder.value.setVisibility(hidden ? View.GONE : View.VISIBLE);
        mHolder.arrow.setEnabled(!hidden);
        seekBar.setEnabled(!hidden);
        // The listener receives the new height before setProgress moves the bar.
        listener.setHeightValue(ProfileUtils.convertCmToFootsFloat(currentHeight));
        seekBar.setProgress(calculateProgress(currentHeight));
    }

    public interface HeightChangedListener{
        void setHeightValue(float value);
    }
}
