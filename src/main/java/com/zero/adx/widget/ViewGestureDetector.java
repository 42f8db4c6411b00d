/*
 * Turns raw touch events on one view into a user click callback with the touch coordinates.
 * Callers feed each event to sendTouchEvent. DOWN resets state and reaches the base detector. MOVE
 * reaches it only while inside the view's bounds. UP fires the registered listener unless the
 * touch strayed outside. The base detector uses an empty listener with long-press disabled.
 * setUserClickListener must be called before an UP arrives, or the click is only logged.
 */
package com.zero.adx.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zero.adx.util.AdLogUtil;

public class ViewGestureDetector extends GestureDetector {
    private static final String TAG = "ViewGestureDetector";

    private final View mView;
    private UserClickListener mUserClickListener;
    private ViewGestureListener mGestureListener = null;

    /**
     * Set by any MOVE outside the view and cleared only by the next DOWN, so one excursion cancels
     * the click even if the finger returns.
     */
    private boolean mTouchOutOfView = false;

    public interface UserClickListener {
        void onUserClick(float x, float y);
    }

    public ViewGestureDetector(Context context, View view) {
        this(context, view, new ViewGestureListener());
    }

    private ViewGestureDetector(Context context, View view, ViewGestureListener gestureListener) {
        super(context, gestureListener);
        this.mGestureListener = gestureListener;
        this.mView = view;
        this.setIsLongpressEnabled(false);
    }

    public void sendTouchEvent(MotionEvent event) {
        // The action is compared without masking, so pointer and cancel actions fall to default
        // and change no state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchOutOfView = false;
                onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMotionEventInView(event, mView)) {
                    onTouchEvent(event);
                } else {
                    mTouchOutOfView = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // UP itself is never passed to onTouchEvent; both the strayed-touch case and the
                // missing-listener case log the same warning.
                if (mTouchOutOfView || mUserClickListener == null) {
                    AdLogUtil.Log().w(TAG, "View's onUserClick() is not registered.");
                } else {
                    mUserClickListener.onUserClick(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
    }

    public void setUserClickListener(UserClickListener listener) {
        mUserClickListener = listener;
    }

    void resetAdFlaggingGesture() {
    }

    /**
     * Check if the motion event coordinates are within the view's rectangle
     */
    private boolean isMotionEventInView(MotionEvent motionEvent, View view) {
        if (motionEvent == null || view == null) {
            return false;
        }

        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        // Bounds include the edges: for a 100x50 view, x from 0 to 100 and y from 0 to 50 count as
        // inside.
        return (x >= 0 && x <= view.getWidth()
        && y >= 0 && y <= view.getHeight());
    }
}
