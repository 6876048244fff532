// Stand-in for androidx.core.graphics.ColorUtils (not served): the framework has no single call
// that gives a colour a new alpha.
package androidx.core.graphics;

public final class ColorUtils {

    /** The color with its alpha (0..255) replaced. */
    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
