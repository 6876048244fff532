// Stand-in for Material's Slider (not served): a framework SeekBar whose value is its progress,
// from android:min to android:max in steps of 1.
package com.google.android.material.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class Slider extends SeekBar {
    private final List<OnChangeListener> listeners = new ArrayList<>();

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                for (OnChangeListener listener : listeners) {
                    listener.onValueChange(Slider.this, getValue(), fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public float getValue() {
        return getProgress();
    }

    public void setValue(float value) {
        setProgress(Math.round(value));
    }

    /** The listener hears every change of the value, from the user or from setValue. */
    public void addOnChangeListener(OnChangeListener listener) {
        listeners.add(listener);
    }

    /** Told the new value and whether the user moved it. */
    public interface OnChangeListener {
        void onValueChange(Slider slider, float value, boolean fromUser);
    }
}
