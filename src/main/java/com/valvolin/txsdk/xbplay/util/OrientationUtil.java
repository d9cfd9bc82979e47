/*
 * Watches device rotation through an Android orientation sensor listener and reports portrait or
 * landscape to one registered callback, remembering the last reported orientation. startWatch
 * creates the listener once and enables it. stopWatch disables it, and destroy also drops it so
 * the next startWatch builds a fresh one.
 */
package com.valvolin.txsdk.xbplay.util;

import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.xblog.XbLog;

public class OrientationUtil {

    private OrientationEventListener mLandOrientationListener;
    /**
     * Starts as portrait, so the first landscape reading reports fromPortrait as true.
     */
    private Orientation mLastOrientation = Orientation.Port;
    private OnOrientationListener mOrientationListener;

    public void destroy() {
        stopWatch();
        mLandOrientationListener = null;
    }

    public interface OnOrientationListener {
        void changedToPortrait(boolean fromLand);

        void changedToLandScape(boolean fromPortrait);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        mOrientationListener = listener;
    }

    public enum Orientation {
        Port,
        Land
    }

    private static final String TAG = OrientationUtil.class.getSimpleName();

    public void startWatch() {
        XbLog.d(TAG, "startWatch");
        if (mLandOrientationListener == null) {
            mLandOrientationListener = new OrientationEventListener(XbBaseApplication.INSTANCE, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int rotation) {
                    // Angles within 10 degrees of 0/360 or 180 count as portrait
                    boolean valid = !((rotation >= 10 && rotation <= 350) && (rotation >= 190 || rotation <= 170));
                    // Only angles within 10 degrees of 90 or 270 count as landscape. Readings
                    // between the bands fire no callback and keep the last state. Callbacks repeat
                    // on every qualifying reading, and the boolean marks a real switch: from Port,
                    // 90 gives true and a following 95 gives false.
                    if ((rotation < 100 && rotation > 80) || (rotation < 280 && rotation > 260)) {
                        if (mOrientationListener != null) {
                            mOrientationListener.changedToLandScape(mLastOrientation == Orientation.Port);
                        }
                        mLastOrientation = Orientation.Land;
                    } else if (valid) {
                        if (mOrientationListener != null) {
                            mOrientationListener.changedToPortrait(mLastOrientation == Orientation.Land);
                        }
                        mLastOrientation = Orientation.Port;
                    }
                }
            };
        }
        // Repeated calls enable the same listener instead of creating another.
        mLandOrientationListener.enable();
    }

    public void stopWatch() {
        if (mLandOrientationListener != null) {
            mLandOrientationListener.disable();
        }
    }
}
