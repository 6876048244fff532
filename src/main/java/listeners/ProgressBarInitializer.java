package listeners;

import android.widget.ProgressBar;

import java.util.function.Consumer;

/**
 * Prepares one dhikr counter bar: it runs from 0 to 33.
 */
public final class ProgressBarInitializer implements Consumer<ProgressBar> {

    @Override
    public void accept(ProgressBar progressBar) {
        progressBar.setMax(33);
    }
}
