/*
 * Wraps a RelativeLayout so that touches on it become single-tap, double-tap and pinch callbacks
 * on one registered OnDoubleClickListener. Each constructor builds a GestureDetector and a
 * ScaleGestureDetector. Each detector gets its own static listener, which holds this view through
 * a weak reference. While touch is allowed, onTouchEvent feeds every event to both detectors. The
 * listeners read the view's listener field at callback time, so setOnDoubleClickListener may be
 * called before or after touches begin.
 */
package com.valvolin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.valvolin.common.xblog.XbLog;

import java.lang.ref.WeakReference;

/**
 *   手势识别控件，继承于RelativeLayout
 */
public class GestureView extends RelativeLayout {
    private static final String TAG = "GestureView";

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    /**
     * When false, onTouchEvent returns false without feeding either detector, so this view does
     * not claim the gesture and its parent can handle it.
     */
    private boolean isAllowOnTouch = true;
    private OnDoubleClickListener onDoubleClickListener;
    private GestureDetectorListener mGestureDetectorListener;
    private ScaleDetectorListener mScaleDectorListener;

    public GestureView(Context context) {
        super(context);
        init(context);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all constructors and must run before any touch arrives, since onTouchEvent uses
     * both detectors without a null check.
     */
    private void init(Context context) {
        mGestureDetectorListener = new GestureDetectorListener(this);
        mScaleDectorListener = new ScaleDetectorListener(this);
        mGestureDetector = new GestureDetector(context, mGestureDetectorListener);
        mScaleDetector = new ScaleGestureDetector(context, mScaleDectorListener);
    }

    public boolean isAllowOnTouch() {
        return isAllowOnTouch;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        XbLog.d(TAG, "onTouchEvent  ====  "+isAllowOnTouch);
        if (isAllowOnTouch) {
            // Both detectors see the same event stream, so taps and pinches are recognized
            // together. Their return values are ignored and true is returned, which keeps the rest
            // of the gesture coming to this view.
            mGestureDetector.onTouchEvent(event);
            mScaleDetector.onTouchEvent(event);
            return true;
        } else {
            return false;
        }
    }

    public void setAllowOnTouch(boolean allowOnTouch) {
        isAllowOnTouch = allowOnTouch;
    }


    public static class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Held weakly so the listener does not keep the view reachable; once the reference is
         * cleared, the callbacks below return true and do nothing.
         */
        private WeakReference<GestureView> activityReference;

        public GestureDetectorListener(GestureView activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector go on to report taps and flings for
            // this gesture.
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            XbLog.d(TAG, "onFling ===========  ");
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            XbLog.d(TAG, "onScroll ===========  ");
            return super.onScroll(e1, e2, distanceX, distanceY);
        }


        /**
         * Reached only after the double-tap timeout passes with no second tap, so a double tap
         * does not also produce onSingleClick.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            XbLog.d(TAG, "onSingleTapConfirmed ===========  ");
            GestureView activity = activityReference.get();
            if (activity == null) {
                return true;
            }
            if(activity.onDoubleClickListener != null){
                activity.onDoubleClickListener.onSingleClick(event);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            XbLog.d(TAG, "onDoubleTap ===========  ");
            GestureView activity = activityReference.get();
            if (activity == null) {
                return true;
            }
            // An ExOnDoubleClickListener gets only the event-carrying onDoubleClick. The
            // no-argument overload is called only for plain listeners, so a listener never
            // receives both.
            if(activity.onDoubleClickListener instanceof ExOnDoubleClickListener) {
                ((ExOnDoubleClickListener) activity.onDoubleClickListener).onDoubleClick(event);
            }else if (activity.onDoubleClickListener != null) {
                activity.onDoubleClickListener.onDoubleClick();
            }
            return true;
        }


    }

    // 当手指写屏幕上缩放时，会回调onScale()监听
    public static class ScaleDetectorListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        private WeakReference<GestureView> activityReference;

        public ScaleDetectorListener(GestureView activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            GestureView activity = activityReference.get();
            if (activity == null) {
                return true;
            }

            // The factor is the span ratio since the last reported event. For example, fingers
            // moving from 200 to 220 pixels apart give 1.1 and call onZoomInCamera, while 0.9
            // calls onZoomOutCamera. Because onScale returns true, each move is measured from the
            // previous one, so one pinch can fire many zoom callbacks.
            float scale = detector.getScaleFactor();
            float scaletmp = scale;
            XbLog.d(TAG,"onScale ===== scale ======  "+scale);
            if(scaletmp > 1.0f){
                if(activity.onDoubleClickListener != null){
                    activity.onDoubleClickListener.onZoomInCamera();
                }
            }else{
                if(activity.onDoubleClickListener != null){
                    activity.onDoubleClickListener.onZoomOutCamera();
                }
            }
            return true;
        }
    }

    // 识别到单击、双击或缩放时回调
    public interface OnDoubleClickListener {

        public void onSingleClick(MotionEvent event);

        public void onDoubleClick();

        public void onZoomInCamera();

        public void onZoomOutCamera();
    }

    public interface ExOnDoubleClickListener extends OnDoubleClickListener{

        void onDoubleClick(MotionEvent event);
    }
    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }
}
