package app.main;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a window for the soft keyboard: the callback's onSuccess runs when it comes up and
 * onFailure when it goes down.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private View decorView;
    private Integer orientation;
    private ActionCallback callback;
    private boolean keyboardUp;

    public void attach(View decorView, Integer orientation, ActionCallback callback) {
        // release runs first, so attaching again never leaves the listener on an old view or keeps
        // a stale keyboard state.
        release();
        if (decorView == null || callback == null) {
            return;
        }
        this.decorView = decorView;
        this.orientation = orientation;
        this.callback = callback;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void release() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        decorView = null;
        callback = null;
        keyboardUp = false;
    }

    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The keyboard counts as up while more than a sixth of the window is hidden at the bottom. Layouts
     * of a rotation not yet announced through onOrientationChanged are skipped.
     */
    @Override
    public void onGlobalLayout() {
        if (decorView == null
                || (orientation != null && orientation != decorView.getResources().getConfiguration().orientation)) {
            return;
        }
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int height = decorView.getRootView().getHeight();
        // With a height of 2400, more than 400 px hidden counts as up. A height of 0, before any
        // layout, counts as down.
        boolean up = height > 0 && height - visible.bottom > height / 6;
        // The callbacks fire only when the state changes, not on every layout.
        if (up != keyboardUp) {
            keyboardUp = up;
            if (up) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }
}
