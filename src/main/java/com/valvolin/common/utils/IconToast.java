/*
 * Shows short or long Toasts with an icon and a message, all through one static Toast that is
 * reused across calls. The first call inflates the icon layout with the application context. Later
 * calls only swap the icon and text inside that view and reset the duration to short. The Long
 * variants then raise the duration, and showToast displays the Toast only while the app is in the
 * foreground. The AnyWhere variants show it unconditionally, and hide cancels whatever is on
 * screen.
 */
package com.valvolin.common.utils;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvolin.common.R;
import com.valvolin.common.base.XbBaseApplication;

import com.blankj.utilcode.util.AppUtils;

/**
 * 显示Icon Toast的工具类，避免多次显示Toast，应使用内部的方法来显示Toast
 */
public class IconToast {
    /**
     * 当前系统版本
     */
    private static int version = Build.VERSION.SDK_INT;

    /**
     * 需要主动取消旧Toast的最高系统版本号
     */
    private static final int MAX_NEED_CANCEL_VERSION = 10;

    /**
     * Shared Toast, created lazily by the first initToast call and reused by every later call
     * until the process ends.
     */
    private static Toast toast;

    /**
     * 创建icon Toast 需要  context , icon，名称
     */
    public static Toast maskToast(Context context, int resId, CharSequence text,
                                  int duration) {

        // Inflated without a parent because the Toast, not a view hierarchy, owns this root view.
        View toastRoot = LayoutInflater.from(context).inflate(
                R.layout.baseui_icon_toast, null);
        ImageView icon = (ImageView) toastRoot.findViewById(R.id.baseui_iv_icon);
        TextView textView = (TextView) toastRoot.findViewById(R.id.baseui_tv_subject);
        // text may be null here; the TextView then shows no text.
        textView.setText(text);
        icon.setImageResource(resId);

        // A Toast built with the constructor has no view of its own, so the inflated layout is
        // attached below with setView.
        Toast result = new Toast(context);
        /** 修改显示的位置 **/
        result.setGravity(Gravity.CENTER, 0, 0);
        result.setDuration(duration);
        result.setView(toastRoot);

        return result;
    }

    /**
     * 初始化
     */
    private static void initToast(Context context, String text) {
        /** 显示普通toast **/
        if (toast == null && context != null) {
            // Uses the application context, so the static field does not keep the caller's Context
            // alive.
            toast = IconToast.maskToast(context.getApplicationContext(), R.drawable.icon_toast_sure, text, Toast.LENGTH_SHORT);
        }
        // Reset on every call because the Long variants set LENGTH_LONG after init; without this
        // reset a long duration would carry over to later short toasts.
        toast.setDuration(Toast.LENGTH_SHORT);

        ImageView iconImage = (ImageView) toast.getView().findViewById(R.id.baseui_iv_icon);
        TextView textTv = (TextView) toast.getView().findViewById(R.id.baseui_tv_subject);

        /** 修改图片 **/
        if (iconImage != null) {
            // The plain-text path always restores the default icon, so an icon left by an earlier
            // icon toast does not reappear.
            iconImage.setImageResource(R.drawable.icon_toast_sure);
        }

        /** 文字 **/
        if (text != null && textTv != null) {
            // Null text keeps the message from the previous toast.
            textTv.setText(text);
        }

        /** 旧版本 才主动取消掉旧的 **/
        if (version <= MAX_NEED_CANCEL_VERSION) {
            // On system versions up to 10, the visible toast is cancelled before it is shown
            // again.
            toast.cancel();
        }

    }

    private static void initToast(Context context, int resId, String text) {
        /** 显示icon toast **/
        if (toast == null && context != null) {
            toast = maskToast(context.getApplicationContext(), resId, text, Toast.LENGTH_SHORT);
        }
        toast.setDuration(Toast.LENGTH_SHORT);

        ImageView iconImage = (ImageView) toast.getView().findViewById(R.id.baseui_iv_icon);
        TextView textTv = (TextView) toast.getView().findViewById(R.id.baseui_tv_subject);

        /** 修改图片 **/
        if (resId > 0 && iconImage != null) {
            iconImage.setImageResource(resId);
        }

        /** 文字 **/
        if (text != null && textTv != null) {
            textTv.setText(text);
        }

        /** 旧版本 才主动取消掉旧的 **/
        if (version <= MAX_NEED_CANCEL_VERSION) {
            toast.cancel();
        }

    }

    private static void initToast(Context context, int resId, int textResId) {
        // Resolves the string resource and delegates to the String overload, so both share the
        // same update rules.
        initToast(context, resId, context.getResources().getString(textResId));
    }


    private static void initToast(Context context, int textResId) {
        initToast(context, context.getResources().getString(textResId));
    }


    /**
     * Shows only when AppUtils.isAppForeground() returns true. The context argument is not used.
     */
    private static void showToast(Context context) {
        if (AppUtils.isAppForeground()) {
            toast.show();
        }
    }

    /**
     * 保证立即显示toast
     *
     * @param str 文本
     */
    public static void ToastShortAnyWhere(Context context, String str) {
        initToast(context, str);
        // The AnyWhere variants call show directly and bypass the AppUtils.isAppForeground()
        // gate.
        toast.show();
    }

    /**
     * 保证立即显示toast
     *
     * @param strId 文本id
     */
    public static void ToastShortAnyWhere(Context context, int strId) {
        initToast(context, strId);
        toast.show();
    }

    /**
     * 保证立即显示icon toast
     *
     * @param str     文本
     */
    public static void ToastShortAnyWhere(Context context, int resId, String str) {
        initToast(context, resId, str);
        toast.show();
    }

    /**
     * 保证立即显示icon toast
     *
     * @param textResId 文本id
     */
    public static void ToastShortAnyWhere(Context context, int resId, int textResId) {
        initToast(context, resId, textResId);
        toast.show();
    }


    /**
     * 短显示Toast
     */
    public static void ToastShort(Context context, String str) {
        initToast(context, str);
        showToast(context);
    }

    /**
     * 长显示Toast
     */
    public static void ToastLong(Context context, String str) {
        initToast(context, str);
        // The duration must be set after initToast, because initToast forces LENGTH_SHORT.
        toast.setDuration(Toast.LENGTH_LONG);
        showToast(context);
    }


    /**
     * 短显示Toast
     */
    public static void ToastShort(Context context, int strId) {
        initToast(context, strId);
        showToast(context);
    }

    /**
     * 长显示Toast
     */
    public static void ToastLong(Context context, int strId) {
        initToast(context, strId);
        toast.setDuration(Toast.LENGTH_LONG);
        showToast(context);
    }

    /**
     * 短显示Toast
     */
    public static void ToastShort(Context context, int resId, int strId) {
        initToast(context, resId, strId);
        showToast(context);
    }

    /**
     * 长显示Toast
     */
    public static void ToastLong(Context context, int resId, int strId) {
        initToast(context, resId, strId);
        toast.setDuration(Toast.LENGTH_LONG);
        showToast(context);
    }


    /**
     * 短显示Toast
     */
    public static void ToastShort(Context context, int resId, String textStr) {
        initToast(context, resId, textStr);
        showToast(context);
    }

    /**
     * 长显示Toast
     */
    public static void ToastLong(Context context, int resId, String textStr) {
        initToast(context, resId, textStr);
        toast.setDuration(Toast.LENGTH_LONG);
        showToast(context);
    }


    /**
     * 短显示Toast
     */
    public static void ToastShort(int strId) {
        // Uses XbBaseApplication.INSTANCE as the Context, so callers need none.
        initToast(XbBaseApplication.INSTANCE, strId);
        showToast(XbBaseApplication.INSTANCE);
    }


    /**
     * 隐藏Toast的显示
     */
    public static void hide() {
        // Only cancels the display; the cached Toast stays in place and is reused by the next
        // call.
        if (toast != null) {
            toast.cancel();
        }
    }


}
