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
    /** How far the parent has moved this view during the current drag. */
    private int nestedOffsetY;

    public NestedScrollAgentWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    /**
     * The parent takes its share of a drag first (the app bar collapsing moves this view), and the
     * page scrolls by the rest only: the event handed to the WebView is shifted by the distance
     * the parent moved the view. What the page cannot scroll goes back to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent event = MotionEvent.obtain(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffsetY = 0;
        }
        int y = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);
        boolean handled;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int dy = lastY - y;
                if (dispatchNestedPreScroll(0, dy, consumed, offset)) {
                    dy -= consumed[1];
                    lastY = y - offset[1];
                    event.offsetLocation(0, -offset[1]);
                    nestedOffsetY += offset[1];
                } else {
                    lastY = y;
                }
                int before = getScrollY();
                handled = super.onTouchEvent(event);
                int scrolled = getScrollY() - before;
                if (dispatchNestedScroll(0, scrolled, 0, dy - scrolled, offset)) {
                    event.offsetLocation(0, offset[1]);
                    nestedOffsetY += offset[1];
                    lastY -= offset[1];
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                handled = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handled = super.onTouchEvent(event);
                stopNestedScroll();
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        event.recycle();
        return handled;
    }
}
