// Stand-in for androidx ConstraintSet (not served): the connections made here become
// RelativeLayout rules of the layout's children when applied.
package androidx.constraintlayout.widget;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ConstraintSet {
    public static final int TOP = 3;
    public static final int END = 7;

    private final List<int[]> connections = new ArrayList<>();

    /**
     * The layout's own constraints live in its children's RelativeLayout rules, which applyTo
     * keeps, so a clone starts with no changes of its own.
     */
    public void clone(ConstraintLayout layout) {
        connections.clear();
    }

    /** Ties a side (END or TOP) of a child to the same side of a sibling or of the layout. */
    public void connect(int startID, int startSide, int endID, int endSide) {
        connections.add(new int[]{startID, startSide, endID, endSide});
    }

    public void applyTo(ConstraintLayout layout) {
        for (int[] c : connections) {
            View child = layout.findViewById(c[0]);
            if (child == null) continue;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child.getLayoutParams();
            // 0 is the parent's id in a ConstraintSet; the layout's own id means the same.
            boolean toParent = c[2] == 0 || c[2] == layout.getId();
            if (c[1] == END) {
                params.addRule(toParent ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_END,
                        toParent ? RelativeLayout.TRUE : c[2]);
            } else if (c[1] == TOP) {
                params.addRule(toParent ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_TOP,
                        toParent ? RelativeLayout.TRUE : c[2]);
            }
            child.setLayoutParams(params);
        }
        layout.requestLayout();
    }
}
