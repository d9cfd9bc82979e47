/*
 * Shows a custom toast inflated from the post_refresh_toast layout and placed at the top of the
 * screen, reusing one Toast per instance. Each public show method calls initToast, sets the
 * duration, then shows the toast. initToast builds the toast once from the application context,
 * and later calls only swap its text. Showing waits for the app to be in the foreground, except in
 * ToastShortAnyWhere, and hide cancels whatever toast exists.
 */
package com.valvolin.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvolin.common.R;

import com.blankj.utilcode.util.AppUtils;

public class PostRefreshToast {

    /**
     * Created lazily on the first initToast and kept for the life of this object, so repeated
     * calls update one toast instead of stacking new ones.
     */
    private Toast toast;
    private void initToast(Context context, int resId) {
        initToast(context, context.getResources().getString(resId));
    }
    private void initToast(Context context, String text) {
        if (toast == null) {
            if (context != null) {
                // Duration 0 is Toast.LENGTH_SHORT, and every caller sets its own duration right
                // after this.
                toast = maskToast(context.getApplicationContext(), text, 0);
            }
        }
        // Runs on every call, including the first, so the text maskToast just set is set again
        // here. A null text leaves the previous message in place.
        TextView tv = (TextView) toast.getView().findViewById(R.id.post_refresh_text);
        if (text != null && tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Shown only when AppUtils.isAppForeground() returns true.
     */
    private void showToast(Context context) {
        if (AppUtils.isAppForeground()) {
            toast.show();
        }
    }

    public void ToastShort(Context context, String text) {
        initToast(context, text);
        toast.setDuration(Toast.LENGTH_SHORT);
        showToast(context);
    }

    /**
     * Unlike ToastShort, this shows the toast without the AppUtils.isAppForeground() check.
     */
    public void ToastShortAnyWhere(Context context, String text) {
        initToast(context, text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }



    public void ToastLong(Context context, int resId) {
        initToast(context, resId);
        toast.setDuration(Toast.LENGTH_LONG);
        showToast(context);
    }

    public void ToastLong(Context context, String text) {
        initToast(context, text);
        toast.setDuration(Toast.LENGTH_LONG);
        showToast(context);
    }



    public void hide() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public Toast maskToast(Context context, CharSequence message, int duration) {
        View tip = LayoutInflater.from(context).inflate(R.layout.post_refresh_toast, null);
        TextView textView = (TextView) tip.findViewById(R.id.post_refresh_text);
        textView.setText(message.toString());
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(duration);
        toast.setView(tip);
        return toast;
    }

}
