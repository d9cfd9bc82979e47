package com.valvolin.chart.helper;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.valvolin.chart.listener.IChartGestureListener;

/**
 * Turns the touches on a chart view into chart gestures for its IChartGestureListener: it sets
 * itself as the view's touch listener. A gesture starts at the first finger down and ends when the
 * last finger lifts. Single tap, double tap, long press and fling come from a GestureDetector. A
 * one-finger drag reports each move's horizontal distance (positive to the right); after a long
 * press, moves report the long press again at the finger, so a crosshair can follow it. Two fingers
 * report the change of their spacing since the last move as scale factors.
 */
public class ChartTouchHelper extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /** The gestures a chart can take, as told at a gesture's start and end. */
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    /** Distance in px a finger must move before a touch counts as a drag. */
    private static final float DRAG_SLOP = 10f;

    private final View chart;
    private final GestureDetector gestureDetector;
    private IChartGestureListener chartGestureListener;

    private ChartGesture lastGesture = ChartGesture.NONE;
    private boolean dragging = false;
    private boolean longPressing = false;
    private boolean pinching = false;
    private float downX;
    private float lastX;
    private float lastSpaceX;
    private float lastSpaceY;

    @SuppressLint("ClickableViewAccessibility")
    public ChartTouchHelper(View chart) {
        this.chart = chart;
        this.gestureDetector = new GestureDetector(chart.getContext(), this);
        chart.setOnTouchListener(this);
    }

    public void setChartGestureListener(IChartGestureListener listener) {
        this.chartGestureListener = listener;
    }

    public IChartGestureListener getChartGestureListener() {
        return chartGestureListener;
    }

    public ChartGesture getLastGesture() {
        return lastGesture;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        IChartGestureListener listener = chartGestureListener;
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                longPressing = false;
                pinching = false;
                downX = event.getX();
                lastX = event.getX();
                if (listener != null) listener.onChartGestureStart(event, lastGesture);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && !longPressing) {
                    pinching = true;
                    dragging = false;
                    lastSpaceX = spaceX(event);
                    lastSpaceY = spaceY(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressing) {
                    if (listener != null) listener.onChartLongPressed(event);
                } else if (pinching && event.getPointerCount() >= 2) {
                    float spaceX = spaceX(event);
                    float spaceY = spaceY(event);
                    float scaleX = lastSpaceX > 0f ? spaceX / lastSpaceX : 1f;
                    float scaleY = lastSpaceY > 0f ? spaceY / lastSpaceY : 1f;
                    lastSpaceX = spaceX;
                    lastSpaceY = spaceY;
                    lastGesture = ChartGesture.PINCH_ZOOM;
                    if (listener != null) listener.onChartScale(event, scaleX, scaleY);
                } else if (!pinching) {
                    if (!dragging && Math.abs(event.getX() - downX) > DRAG_SLOP) {
                        dragging = true;
                        lastX = event.getX();
                    }
                    if (dragging) {
                        float dX = event.getX() - lastX;
                        lastX = event.getX();
                        lastGesture = ChartGesture.DRAG;
                        if (listener != null) listener.onChartTranslate(event, dX);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() <= 2) {
                    pinching = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pinching = false;
                longPressing = false;
                if (listener != null) listener.onChartGestureEnd(event, lastGesture);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        lastGesture = ChartGesture.SINGLE_TAP;
        if (chartGestureListener != null) chartGestureListener.onChartSingleTapped(e);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        lastGesture = ChartGesture.DOUBLE_TAP;
        if (chartGestureListener != null) chartGestureListener.onChartDoubleTapped(e);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (dragging || pinching) return;
        longPressing = true;
        lastGesture = ChartGesture.LONG_PRESS;
        if (chartGestureListener != null) chartGestureListener.onChartLongPressed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (longPressing || pinching) return false;
        lastGesture = ChartGesture.FLING;
        if (chartGestureListener != null) chartGestureListener.onChartFling(velocityX);
        return true;
    }

    private static float spaceX(MotionEvent event) {
        return Math.abs(event.getX(0) - event.getX(1));
    }

    private static float spaceY(MotionEvent event) {
        return Math.abs(event.getY(0) - event.getY(1));
    }
}
