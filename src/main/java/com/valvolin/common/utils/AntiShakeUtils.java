/*
 * Throttles repeated clicks by keeping the time of the last accepted click in the view's own tag
 * under R.id.last_click_time, so each view has its own timer and no static state is shared. A
 * click is rejected while it falls inside the interval, which is 350 ms by default.
 */
package com.valvolin.common.utils;

import android.view.View;

import com.valvolin.common.R;

/**
 * 用于处理避免快速点击的方法，点击时间间隔默认 350ms
 */
public class AntiShakeUtils {
    private static final long INTERNAL_TIME = 350;

    /**
     * 验证该view是否响应了快速点击事件
     *
     * @param v 点击的view
     * @return true 如果是快速点击事件，view不能再响应点击事件，false 响应了点击事件，view可以响应点击事件
     */
    public static boolean isInvalidClick(View v) {
        return isInvalidClick(v, INTERNAL_TIME);
    }

    /**
     * 验证该view是否响应了快速点击事件
     *
     * @param v 点击的view
     * @param internalTime 点击间隔时间（ms）
     * @return true 如果是快速点击事件，view不能再响应点击事件，false 响应了点击事件，view可以响应点击事件
     */
    public static boolean isInvalidClick(View v, long internalTime) {

        long currentTime = System.currentTimeMillis();

        Object tag = v.getTag(R.id.last_click_time);
        if (tag == null) {
            v.setTag(R.id.last_click_time, currentTime);
            return false;
        } else {
            long exTime = (long) tag;
            // E.g. last accepted at 1000 ms: a click at 1200 ms gives 200 < 350, so it is rejected
            // and the tag stays at 1000. A click at 1400 ms passes and becomes the new mark.
            boolean result = (currentTime - exTime) < internalTime;
            if (!result) {
                v.setTag(R.id.last_click_time, currentTime);
            }
            return result;
        }
    }
}
