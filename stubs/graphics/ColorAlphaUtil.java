// Stand-in for a colour helper (ColorUtils.setAlphaComponent, not served): the framework has no
// single call that gives a colour a new alpha.
package graphics;

public final class ColorAlphaUtil {

    /** The color with its alpha (0..255) replaced. */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
