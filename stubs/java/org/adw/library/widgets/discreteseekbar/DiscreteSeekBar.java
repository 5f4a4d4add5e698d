// Stand-in for the DiscreteSeekBar library (org.adw.library.widgets.discreteseekbar, not served
// by any registry): a plain SeekBar with only the members this app calls, reporting through its
// own OnProgressChangeListener. It has no indicator popup.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        // A null listener here throws on the first callback, unlike the library, which accepts
        // null and then notifies nobody.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public void setIndicatorPopupEnabled(boolean enabled) {
        // This stand-in has no indicator popup.
    }

    /**
     * Tints the thumb with thumbColor; the indicator colour has nothing to tint here.
     */
    public void setThumbColor(int thumbColor, int indicatorColor) {
        getThumb().setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
