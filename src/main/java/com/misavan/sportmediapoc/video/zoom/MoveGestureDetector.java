package com.misavan.sportmediapoc.video.zoom;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detects a drag by one or more pointers, in the manner of ScaleGestureDetector. The focal point is
 * the mean of the pointers down, and getFocusDelta tells how far it moved since the previous event.
 * A pointer going down or up shifts the focal point without any movement, so it starts a new
 * reference point and is not reported as a move.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    /**
     * Extend this to handle only the callbacks of interest.
     */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    // null while no gesture is in progress
    private PointF mFocus;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        mFocusDelta.set(0, 0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                PointF focus = getFocalPoint(event, -1);
                if (mFocus == null) {
                    // The gesture's first event seen here: it only sets the reference point.
                    mFocus = focus;
                    return true;
                }
                mFocusDelta.set(focus.x - mFocus.x, focus.y - mFocus.y);
                mFocus = focus;
                return mListener.onMove(this);
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer going up no longer counts.
                mFocus = getFocalPoint(event, event.getActionIndex());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFocus = null;
                return true;
            default:
                mFocus = getFocalPoint(event, -1);
                return true;
        }
    }

    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    private static PointF getFocalPoint(MotionEvent event, int skipIndex) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        return new PointF(sumX / count, sumY / count);
    }
}
