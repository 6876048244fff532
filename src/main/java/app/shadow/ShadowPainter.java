/*
 * Holds paints and three alpha variants of one shadow color; setBaseColor derives the variants and
 * puts the strongest on colorPaint.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPainter {

    /**
     * These arrays are static, so every instance shares them.
     */
    public static final int[] shadowColors3 = new int[3];
    public static final int[] shadowColors4 = new int[4];
    public static final float[] shadowStops3 = {0f, 0.5f, 1f};
    /**
     * The repeated 0 stop puts the first two colors at the same offset.
     */
    public static final float[] shadowStops4 = {0f, 0f, 0.5f, 1f};

    public final Paint clearPaint = new Paint();
    public final Paint colorPaint = new Paint();
    public final Paint strokePaint;
    public final Paint blurPaint;
    public int baseColor;
    public int midColor;
    public int edgeColor;
    public final Path shadowPath = new Path();

    public ShadowPainter() {
        setBaseColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        blurPaint = new Paint(Paint.DITHER_FLAG);
        blurPaint.setStyle(Paint.Style.FILL);
        // strokePaint copies blurPaint's dither flag and FILL style but is a separate object.
        strokePaint = new Paint(blurPaint);
    }

    public final void setBaseColor(int color) {
        // Alphas 68, 20 and 0 of 255 are about 27%, 8% and 0%; black gives 0x44000000, 0x14000000
        // and 0x00000000.
        baseColor = ColorUtils.setAlphaComponent(color, 68);
        midColor  = ColorUtils.setAlphaComponent(color, 20);
        edgeColor = ColorUtils.setAlphaComponent(color, 0);
        colorPaint.setColor(baseColor);
    }
}
