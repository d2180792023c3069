package com.bytedance.ttgame.module.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Slides the bottom bar out while the page scrolls up and back in while it scrolls down, by as much
 * as the page moved, and reports each new position to the scroll callback with the scrolling view.
 */
public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View> {

    public interface ScrollCallback {
        void onScrolled(View child, View dependency);
    }

    private ScrollCallback scrollCallback;
    /**
     * -1 lies outside the clamped range 0..height, so the first scroll always reports.
     */
    private float lastTranslation = -1f;

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    /** Forgets the callback's last reported position; the next scroll reports afresh. */
    public void reset() {
        lastTranslation = -1f;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical nested scrolls reach onNestedPreScroll.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Clamped to 0 (fully shown) up to height (fully hidden): a bar 120 px tall at 100, with
        // dy 50, goes to 120, not 150.
        float translation = Math.max(0f, Math.min(child.getHeight(), child.getTranslationY() + dy));
        // consumed is left untouched, so the page still scrolls by the full dy.
        child.setTranslationY(translation);
        // Reports only real moves; at either end repeated scrolls send nothing.
        if (translation != lastTranslation) {
            lastTranslation = translation;
            if (scrollCallback != null) {
                scrollCallback.onScrolled(child, target);
            }
        }
    }
}
