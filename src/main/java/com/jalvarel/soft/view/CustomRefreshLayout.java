/*
 * SwipeRefreshLayout that stops trying to take a gesture once the gesture turns out to be mainly
 * horizontal. Horizontally scrolling children then keep the touch, while vertical pulls still
 * reach the refresh handling.
 */
package com.jalvarel.soft.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomRefreshLayout extends SwipeRefreshLayout {

    /**
     * Minimum travel in pixels before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * Set once the current gesture is judged horizontal; cleared on down, up and cancel.
     */
    private boolean isIntercepting;
    private float lastTouchX;
    private float lastTouchY;

    public CustomRefreshLayout(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is kept for the whole gesture, so later differences measure
                // total travel since the down event.
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                isIntercepting = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isIntercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the gesture is judged horizontal, every later move skips the parent's
                // logic.
                if (isIntercepting) {
                    return false;
                }
                float y = ev.getY();
                float x = ev.getX();
                float xDiff = Math.abs(x - lastTouchX);
                float yDiff = Math.abs(y - lastTouchY);
                // Example: down at (100,100), move to (120,105), slop 16. xDiff 20 beats both 16
                // and the yDiff of 5, so the gesture is left to the child.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    isIntercepting = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


}
