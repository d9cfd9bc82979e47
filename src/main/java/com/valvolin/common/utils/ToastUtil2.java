/*
 * Shows text or a given view as a floating overlay window, then removes it again after a fixed
 * delay. A lazily created singleton sets up one shared WindowManager and one LayoutParams in
 * static fields. Every show method overwrites x, y, width and height on those params and adds the
 * view. It then posts a Runnable on a static handler that removes the same view after 2000 ms, or
 * 1000 ms for the resource-based createTextView.
 */
package com.valvolin.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valvolin.common.R;
import com.valvolin.common.base.XbBaseApplication;

import com.valvolin.common.utils.WeakHandler2;

public class ToastUtil2 {

    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;

    private static volatile ToastUtil2 instance = null;


    private ToastUtil2() {
        // Uses XbBaseApplication.INSTANCE, so that field must be set before the first getInstance
        // call.
        windowManager = (WindowManager) XbBaseApplication.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From API 26, overlay windows must use TYPE_APPLICATION_OVERLAY, and older levels use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // With CENTER gravity, x and y are offsets from the screen centre, so y = 200 puts the
        // view 200 px below it.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
        layoutParams.flags = android.R.string.config_systemAutomotiveCluster;
    }

    public static ToastUtil2 getInstance() {
        synchronized (ToastUtil2.class) {
            // The first call builds the instance under the class lock. The constructor also fills
            // the static windowManager and layoutParams that every show method relies on.
            if (instance == null) {
                synchronized (ToastUtil2.class) {
                    if (instance == null) {
                        instance = new ToastUtil2();
                    }
                }
            }
        }
        return instance;
    }

    private static WeakHandler2 handler = new WeakHandler2();


    public void createTextView(Context context, String des, int y, int width, int height) {
        TextView fab = new TextView(context);
        fab.setText(des);
        fab.setTextColor(Color.WHITE);
        // 48 raw pixels, not scaled for screen density.
        fab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48f);
        fab.setGravity(Gravity.CENTER);
        fab.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_20_000_6dp));
        // Width, height and y are set here. x is reset to 0 so the view is centred horizontally.
        layoutParams.x = 0;
        layoutParams.width =  width;
        layoutParams.height = height;
        layoutParams.y = y;
        windowManager.addView(fab, layoutParams);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(fab);
            }
        }, 2000L);
    }


    /**
     * Sizes the window to the view's current width and height, which are 0 if the view has not
     * been laid out yet. The view must not already be attached, since addView rejects a view that
     * was already added.
     */
    public void showView(View fab, int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.height = fab.getHeight();
        layoutParams.width = fab.getWidth();
        windowManager.addView(fab, layoutParams);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(fab);
            }
        }, 2000L);
    }

    public void createTextView(Context context, int desId, int layoutId, int y, int width, int height) {
        TextView fab = new TextView(context);
        fab.setText(context.getResources().getText(desId));
        fab.setTextColor(Color.WHITE);
        fab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48f);
        fab.setGravity(Gravity.CENTER);
        fab.setBackground(context.getResources().getDrawable(layoutId));
        layoutParams.x = 0;
        layoutParams.width =  width;
        layoutParams.height = height;
        layoutParams.y = y;
        windowManager.addView(fab, layoutParams);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(fab);
            }
        }, 1000L);
    }

}
