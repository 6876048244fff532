package callbacks;

import com.google.android.material.slider.Slider;

/**
 * Change listener of a Slider: told the new value and whether the user moved it.
 */
public interface Callback {
    void onValueChange(Slider slider, float value, boolean fromUser);
}
