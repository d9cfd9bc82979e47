/*
 * Static Android helpers for screen size, dp conversion, status and navigation bar heights,
 * keyboard height, color alpha, brightness and text measurement. The first positive reads of
 * screen width and height and the first non-zero reads of status and bottom bar height are cached
 * in public static fields. After that those values come back without querying the display again,
 * until someone resets the fields. Several lookups reach hidden platform resources, classes or
 * methods by reflection and carry on quietly with a fallback when that fails. Overloads without a
 * Context use XbBaseApplication.INSTANCE, so that instance must be set before they are called.
 */
package com.valvolin.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.network.common.SpUtil;
import com.valvolin.common.xblog.XbLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 屏幕相关操作
 */
public class DisplayUtils {

    private final static String TAG = "DisplayUtils";

    /**
     * 屏幕高度
     */
    public static int screenH;
    /**
     * 屏幕宽度
     */
    public static int screenW;
    /**
     * 状态栏高度
     */
    public static int statusH;
    /**
     * 底部状态栏高度
     */
    public static int bottomStatusH;
    /**
     * 底部状态栏是否显示
     */
    public static boolean isBottomStatusBarShow;


    /**
     * densityDpi is density × 160, so a 3.0-density screen reports 480.
     */
    public static int getDensityDpi(Context context) {
        return DisplayUtils.getDisplayMetrics(context).densityDpi;
    }

    public static Display getDisplay(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * Builds a fresh DisplayMetrics from the default display on every call, so nothing here is
     * cached.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        Display display = DisplayUtils.getDisplay(context);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    public static int pxToDip(Context context, int pxValue) {
        float density = getDisplayMetrics(context).density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 100 px at
        // density 3.0 gives 33.33 + 0.5, which becomes 33.
        return (int) (pxValue / density + 0.5f);
    }

    public static int dipToPx(int dp) {
        // The int is widened to float and passed to the Context overload below.
        return dipToPx(XbBaseApplication.INSTANCE, dp);
    }

    public static int dipToPx(Context context, float pxValue) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // The value is multiplied by density and rounded: 10 at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (pxValue * dm.density + 0.5f);
    }


    public static int dipToPx(float pxValue) {
        return dipToPx(XbBaseApplication.INSTANCE, pxValue);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Context context) {
        // Only a positive cached value short-circuits, so a zero result is looked up again on the
        // next call.
        if (statusH > 0) {
            return statusH;
        }

        try {
            // Reads the status_bar_height resource id from the internal R$dimen class by
            // reflection. Any failure is printed and leaves statusH as it was.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field fie = c.getField("status_bar_height");
            int x = Integer.parseInt(fie.get(o).toString());
            statusH = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When reflection produced nothing, the public identifier lookup on the application's
        // resources is tried instead.
        if (statusH == 0) {
            Resources resources = XbBaseApplication.INSTANCE.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusH = resources.getDimensionPixelSize(resourceId);
        }
        return statusH;
    }

    /**
     * 获取自定义导航栏高度，用于取代原生底部导航栏的自定义底部操作栏。
     */
    public static int getBottomNavigatorHeight(Context context) {
        // Zero means not cached, so a height that really is 0 is recomputed on every call.
        if (bottomStatusH != 0) {
            return bottomStatusH;
        } else {
            // This only checks that the config_showNavigationBar resource exists, not its boolean
            // value, before reading navigation_bar_height.
            if (context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
                int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                return bottomStatusH = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                // Without that resource, the difference between real and content height is cached
                // instead.
                bottomStatusH = getBottomStatusHeight(context);
                return bottomStatusH;
            }
        }
    }

    /**
     * 获取底部导航栏高度（屏幕真实高度与内容高度之差），用于无法获取原生底部导航栏高度时备用。
     */
    public static int getBottomStatusHeight(Context context) {
        // The real display height in pixels, read through getDpi; it is 0 if reflection fails.
        int totalHeight = getDpi(context);

        int contentHeight = DisplayUtils.getDisplay(context).getHeight();
        XbLog.d(TAG, "totalHeight =========  " + totalHeight);
        XbLog.d(TAG, "contentHeight =========  " + contentHeight);

        // E.g. real height 2340 minus content height 2200 gives 140. Both heights are read fresh
        // from the display on each call.
        return totalHeight - contentHeight;
    }

    /**
     * Calls Display.getRealMetrics by reflection and returns its heightPixels, or 0 when the call
     * throws.
     */
    public static int getDpi(Context context) {
        int dpi = 0;
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Class<?> c;
        try {
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }


    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // The first positive width is cached, and later calls ignore the context.
        if (screenW > 0) {
            return screenW;
        } else {
            screenW = DisplayUtils.getDisplay(context).getWidth();
            return screenW;
        }
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // The first positive height is cached, and later calls ignore the context.
        if (screenH > 0) {
            return screenH;
        } else {
            screenH = DisplayUtils.getDisplay(context).getHeight();
            return screenH;
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidthDP(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Pixels divided by density, truncated: 1080 px at density 2.75 gives 392.7, which becomes
        // 392.
        int width = (int) (dm.widthPixels / dm.density);
        return width;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeightDP(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Truncated dp height: 2200 px at density 2.75 gives 800.
        int height = (int) (dm.heightPixels / dm.density);
        return height;
    }

    /**
     * 获取活动窗口状态栏高度  区别于getStatusHeight(Context context)
     */
    public static int getActivityStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The window's visible frame starts below the status bar, so its top edge measures the bar
        // as this window sees it.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * 获取应用窗口的高度
     * <p>
     * 区别于{@link com.valvolin.common.utils.DisplayUtils#getScreenHeight(Context)}
     * 不包括状态栏高度和底部虚拟按键的高度。
     *
     * @return 实际的RootView的高度
     */
    public static int getAppHeight(Activity activity) {
        Rect frame = new Rect();
        // The height of the same visible frame, which excludes what lies above frame.top and
        // anything covering the bottom.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    /**
     * 获取屏幕的真实高度
     *
     * @return 屏幕的真实高度
     */
    public static int getRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // getRealMetrics is used from API 17 on; older devices fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

    public static int getKeyboardHeight(Activity activity) {
        // The keyboard is taken to fill what the status bar and the visible app area leave of the
        // real height: e.g. 2340 − 80 − 1400 = 860.
        int keyboardHeight = DisplayUtils.getRealHeight(activity) - DisplayUtils.getActivityStatusBarHeight(activity) - DisplayUtils.getAppHeight(activity);
        // The on-screen navigation bar also covers the bottom area, so its height is excluded.
        if (DisplayUtils.isNavigationBarShowing(activity)) {
            keyboardHeight -= DisplayUtils.getBottomNavigatorHeight(activity);
        }
        // A non-positive result reads the stored KEY_KEYBOARD_HEIGHT through SpUtil with 787 as
        // the default argument. A positive result overwrites that stored value for later calls.
        if (keyboardHeight <= 0) {
            // 取缓存值
            keyboardHeight = SpUtil.INSTANCE.getIntValue1("KEY_KEYBOARD_HEIGHT", 787);
        } else {
            // 更新缓存
            SpUtil.INSTANCE.setIntValue("KEY_KEYBOARD_HEIGHT",keyboardHeight);
        }
        return keyboardHeight;
    }


    public static boolean isNearScreen169(Context context) {
        int width = getScreenWidth(context);
        int realHeight = getRealHeight(context);
        // Compares real height over cached width with 16:9 (1.777), allowing 0.1 either way:
        // 1920/1080 = 1.778 passes, 2340/1080 = 2.167 fails.
        float value = realHeight / (float) width;
        value -= 1.777f;
        return Math.abs(value) < 0.1f;
    }

    // 判断设备是否有虚拟导航栏
    private static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // Starts from the platform config_showNavigationBar flag when that resource exists.
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys system property overrides the flag: "1" forces no bar and "0"
            // forces one. Any other value, or a reflection failure, keeps the config result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception ignored) {
        }
        return hasNavigationBar;
    }

    // get the value of property qemu.hw.mainkeys
    private static String getNavBarOverride() {
        String value = null;
        try {
            Class classType = Class.forName("android.os.SystemProperties");
            final Method get = classType.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            value = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (final Throwable t) {
            // ignore
        }
        return value;
    }

    /**
     * 获取底部导航栏的状态开关
     */
    public static boolean isNavigationBarShowing(Context context) {
        // Without a navigation bar, the settings lookup is skipped entirely.
        if (!DisplayUtils.checkDeviceHasNavigationBar(context)) {
            return false;
        } else {
            boolean show;
            String name;
            // The Settings.Global key depends on Build.BRAND, and unmatched brands use
            // navigationbar_is_min, the same key as the first branch.
            if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
                name = "navigationbar_is_min";
            } else if (Build.BRAND.equalsIgnoreCase("XIAOMI")) {
                name = "force_fsg_nav_bar";
            } else if (Build.BRAND.equalsIgnoreCase("VIVO") || Build.BRAND.equalsIgnoreCase("OPPO")) {
                name = "navigation_gesture_on";
            } else {
                name = "navigationbar_is_min";
            }

            // A missing key defaults to 0, which counts as showing; any non-zero value reports the
            // bar as hidden.
            show = Settings.Global.getInt(context.getContentResolver(), name, 0) == 0;
            return show;
        }
    }


    /**
     * 获取颜色透明度
     *
     * @param opacity 透明度
     * @param color   颜色
     */
    public static int getColorWithAlpha(float opacity, int color) {
        // Opacity is scaled to 0–255 and clamped, then replaces the top byte of the color: 0.5
        // gives 127, so 0xFF336699 becomes 0x7F336699.
        int alpha = (int) (opacity * 255);
        alpha = Math.max(0, alpha);
        alpha = Math.min(255, alpha);
        int colorWithAlpha = (alpha << 24) | (color & 0x00FFFFFF);

        return colorWithAlpha;
    }

    /**
     * 获取系统亮度
     * <p> 默认255
     */
    public static int getSystemBrightness() {
        ContentResolver cr = XbBaseApplication.INSTANCE.getContentResolver();
        int brightness = 255;
        try {
            // 255 is kept when the setting does not exist.
            brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            XbLog.e(TAG, e.toString());
        }
        XbLog.d(TAG, "getSystemBrightness brightness=" + brightness);
        return brightness;
    }

    /**
     * 设置系统亮度
     */
    public static void setSystemBrightness(int brightness) {
        // Only negative values are rejected; everything else is written unchanged to the global
        // setting.
        if (brightness < 0) {
            return;
        }
        XbLog.d(TAG, "setSystemBrightness brightness=" + brightness);
        ContentResolver contentResolver = XbBaseApplication.INSTANCE.getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        //修改亮度
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        //通知改变
        contentResolver.notifyChange(uri, null);
    }

    /**
     * 设置Activity亮度
     */
    public static void setActivityBrightness(Activity activity, int brightness) {
        XbLog.d(TAG, "setActivityBrightness brightness=" + brightness);
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Maps 0–255 onto the window's 0.0–1.0 scale: 128 becomes about 0.502.
            float brightNess = brightness / 255.0f;
            XbLog.d(TAG, "brightNess : " + brightNess);
            lp.screenBrightness = brightNess;
            window.setAttributes(lp);
        } catch (Exception e) {
            XbLog.e(TAG, "setActivityBrightness, " + e.toString());
        }
    }

    /**
     * 获取Activity亮度
     */
    public static int getActivityBrightness(Activity activity) {
        float brightness = 255.0f;
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // BRIGHTNESS_OVERRIDE_NONE means the window follows the system, so the system setting
            // is returned instead.
            if (lp.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                return getSystemBrightness();
            } else {
                // Scaled back to 0–255 and truncated by the cast: 0.502 × 255 = 128.01, which
                // becomes 128.
                brightness = lp.screenBrightness * 255.0f;
            }
        } catch (Exception e) {
            XbLog.e(TAG, e.toString());
        }
        return (int) brightness;
    }

    /**
     * 获取最大亮度
     */
    public static int getSystemMaxBrightness() {
        XbLog.d(TAG, "getSystemMaxBrightness ");
        int maxBrightness = 255;
        try {
            Resources resources = Resources.getSystem();
            // Reads the framework's maximum brightness resource; 255 stays when the resource is
            // absent or the lookup throws.
            int id = resources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (id != 0) {
                maxBrightness = resources.getInteger(id);
            }
        } catch (Exception e) {
            XbLog.d(TAG, "getSystemMaxBrightness exception=" + e.getMessage());
        }
        XbLog.d(TAG, "getSystemMaxBrightness maxBrightness=" + maxBrightness);
        return maxBrightness;
    }

    /**
     * 获取自动亮度状态
     */
    public static boolean isAutoBrightness(ContentResolver aContentResolver) {
        boolean automicBrightness = false;
        try {
            // True only for SCREEN_BRIGHTNESS_MODE_AUTOMATIC; a missing setting reads as false.
            automicBrightness = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            XbLog.e(TAG, e.getMessage());
        }
        return automicBrightness;
    }


    /**
     * 获取文本字符串的高度。
     *
     * @param v 指定的view控件
     *
     * @return 指定的view控件上文本字符串的高度。
     */
    public static int getTextStringHeight(TextView v) {
        Rect textBounds = new Rect();
        String text = v.getText().toString();
        // The bounds are the tight box around the glyphs drawn with the view's paint, so the
        // view's padding is not included.
        v.getPaint().getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    /**
     * 获取文本字符串的宽度。
     *
     * @param v 指定的view控件
     *
     * @return 指定的view控件上文本字符串的宽度。
     */
    public static int getTextStringWidth(TextView v) {
        Rect textBounds = new Rect();
        String text = v.getText().toString();
        // Same measurement as getTextStringHeight, returning the glyph box's width rather than the
        // view's measured width.
        v.getPaint().getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }


}
