// Stand-in for Material's Snackbar (not served): a bar with a message and an optional action
// button, laid over the bottom of the screen that holds the given view.
package com.google.android.material.snackbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int DISMISS_EVENT_ACTION = 1;
    public static final int DISMISS_EVENT_TIMEOUT = 2;

    public final Context context;
    /** The bar; its child 0 is the SnackbarContentLayout. */
    public final ViewGroup view;
    public boolean hasAction;
    private final ViewGroup parent;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        context = parent.getContext();
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFF323232);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        SnackbarContentLayout content = new SnackbarContentLayout(context);
        content.getMessageView().setText(text);
        view.addView(content);
    }

    /**
     * LENGTH_SHORT is 1.5 s, LENGTH_INDEFINITE stays until dismissed, any other value is long (2.75 s).
     */
    public static Snackbar make(View anyView, CharSequence text, int duration) {
        View root = anyView.getRootView();
        ViewGroup parent = root.findViewById(android.R.id.content);
        return new Snackbar(parent != null ? parent : (ViewGroup) root, text, duration);
    }

    public void show() {
        if (view.getParent() == null) {
            parent.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (duration != LENGTH_INDEFINITE) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> dispatchDismiss(DISMISS_EVENT_TIMEOUT), duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    /** Takes the bar off the screen after the action or the timeout. */
    public void dispatchDismiss(int event) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
