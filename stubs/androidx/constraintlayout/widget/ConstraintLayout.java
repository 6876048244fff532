// Stand-in for androidx ConstraintLayout (not served): a framework RelativeLayout. Children take
// RelativeLayout params (layout_below, layout_alignParentBottom, ...); a ConstraintSet is turned
// into RelativeLayout rules.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A set is applied to the children at once; null leaves them as they are. */
    public void setConstraintSet(ConstraintSet set) {
        if (set != null) set.applyTo(this);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
