// Stands in for the AgentWeb library's NestedScrollAgentWebView: a WebView that reports vertical
// drags as nested scrolls, so a CoordinatorLayout parent can collapse the app bar and move the bottom bar.
package com.just.agentweb;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollAgentWebView extends WebView {
    private final int[] consumed = new int[2];
    private final int[] offset = new int[2];
    private int lastY;

    public NestedScrollAgentWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = lastY - y;
                lastY = y;
                // The parent takes its share first; a drag the page cannot scroll goes back to it.
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    dy -= consumed[1];
                }
                int before = getScrollY();
                boolean handled = super.onTouchEvent(event);
                int scrolled = getScrollY() - before;
                dispatchNestedScroll(0, scrolled, 0, scrolled == 0 ? dy : 0, offset);
                return handled;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
