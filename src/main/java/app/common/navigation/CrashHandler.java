/*
 * Sets up crash handling for the process: init puts this singleton in front of whatever default
 * uncaught-exception handler was there before and keeps that one to pass crashes on to, and
 * initReport configures the CrashReport SDK. The SDK callback attaches the current user's
 * identifiers and the error type and message to each report. The two methods do not depend on each
 * other's order.
 */
package app.common.navigation;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.valvolin.common.system.DeviceId;
import com.valvolin.common.system.XbPartnerNo;
import com.valvolin.common.user_export.XbUserManager;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.xblog.XbLog;

import com.blankj.utilcode.util.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static String TAG = "CrashHandler";

    /**
     * Created eagerly when the class loads; getInstance always returns this same object, so the
     * saved handler and context are shared by every caller.
     */
    public static CrashHandler instance = new CrashHandler();
    public Context appContext;
    /**
     * Stays null if no default handler existed before the first init, and in that case
     * uncaughtException kills the process itself.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The previous default handler is saved before being replaced, so other crashes still
        // reach it. Run again (each consent event in the process calls this), the handler in place
        // is this one and the saved one stays.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous != this) {
            defaultHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Only the application context is kept, so an Activity passed in is not retained by the
        // static singleton.
        appContext = context.getApplicationContext();
    }

    /**
     * Any exception while building the strategy or starting the SDK is only logged at debug level
     * and swallowed, so the app keeps running without crash reporting.
     */
    public void initReport(Context context, boolean isDebug) {
        try {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setDeviceID(DeviceId.INSTANCE.getRandomUdid());
            strategy.setDeviceModel(DeviceUtils.getModel());
            strategy.setAppChannel(XbPartnerNo.INSTANCE.getPartnerNo());
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                              String errorMessage,
                                                              String errorStack) {
                    // The insertion order is userId, uuid, errorType, errorMessage, and any blank
                    // value is left out, so the map can be empty; crashType and errorStack are
                    // never added.
                    LinkedHashMap<String, String> userDatas = new LinkedHashMap<>();
                    XbUserManager userManager = XbUserManager.INSTANCE;
                    String userId = userManager.getUserIdString();
                    if (StringUtils.isNotBlank(userId)) {
                        userDatas.put("userId", userId);
                    }
                    String userUUID = userManager.getUserUUID();
                    if (StringUtils.isNotBlank(userUUID)) {
                        userDatas.put("uuid", userUUID);
                    }
                    if (StringUtils.isNotBlank(errorType)) {
                        userDatas.put("errorType", errorType);
                    }

                    if (StringUtils.isNotBlank(errorMessage)) {
                        userDatas.put("errorMessage", errorMessage);
                    }
                    return userDatas;
                }

                @Override
                public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                               String errorMessage,
                                                               String errorStack) {
                    // Every report gets the same fixed UTF-8 byte payload; null is returned only
                    // if encoding fails.
                    try {
                        return "Extra data.".getBytes("UTF-8");
                    } catch (Exception e) {
                        return null;
                    }

                }
            });
            // isDebug chooses between the debug and release app IDs and is also passed as the
            // SDK's debug flag.
            CrashReport.initCrashReport(context, isDebug ? "YOUR_BUGLY_APP_ID_DEBUG" : "YOUR_BUGLY_APP_ID_RELEASE", isDebug,
                    strategy);
        } catch (Exception e) {

            XbLog.d(TAG, e.getMessage());
        }
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A timeout on this daemon thread is neither passed on nor fatal: the method returns and
        // the process keeps running.
        if (t.getName().equals("FinalizerWatchdogDaemon") && (e instanceof TimeoutException)) {
            // 忽略 FinalizerWatchdogDaemon 的超时异常
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // With no earlier handler to delegate to, the process ends itself here.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
