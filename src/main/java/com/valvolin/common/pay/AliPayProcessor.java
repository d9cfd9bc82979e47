/*
 * Runs an Alipay payment and turns its outcome into an EventBus event. pay() checks the order
 * string and starts an AlipayTask, which calls the SDK off the main thread and sends the raw
 * result map to InnerHandler. The handler wraps the map in an AlipayResult and calls
 * handlePayResult, which posts a PayResultEventBus code. The task, the handler and the processor
 * are linked only through weak references, so none of them keeps the others alive. onDestroy drops
 * the handler and its pending messages, and onResume recreates it.
 */
package com.valvolin.common.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.valvolin.common.R;
import com.valvolin.common.model.PayResultEventBus;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.XbToast;
import com.valvolin.common.xblog.XbLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AliPayProcessor {

    private static final int MSG_HANDLE_RESULT = 1;
    private static final int MSG_HANDLE_AUTH_RESULT = 2;
    private static final String TAG = "AliPayProcessor";

    private AlipayTask mTask;

    private InnerHandler mHandler;

    /**
     * Success posts 1, cancel posts 3, and failure, network error and parameter error all post 2.
     * Other statuses, such as ALIPAY_DEALING, RESULT_UNKNOWN or ALIPAY_UNDIFINE, post nothing.
     */
    public void handlePayResult(IPayResult payResult) {
        PayLibResult resultStatus = payResult.getResultStatus();
        XbLog.d(TAG, "handlePayResult status=" + resultStatus);
        switch (resultStatus) {
            case ALIPAY_SUCCESS:
                EventBus.getDefault().post(new PayResultEventBus(1));
                break;
            case ALIPAY_CANCLE:
                EventBus.getDefault().post(new PayResultEventBus(3));
                break;
            case ALIPAY_FAILURE:
                EventBus.getDefault().post(new PayResultEventBus(2));
                break;
            case ALIPAY_NETWORK_ERROR:
                EventBus.getDefault().post(new PayResultEventBus(2));
                break;
            case ALIPAY_PARAM_ERROR:
                EventBus.getDefault().post(new PayResultEventBus(2));
                break;
            default:
                break;
        }
    }

    public AliPayProcessor() {
        mHandler = new InnerHandler(this);
    }

    public void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every pending message and callback for this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void onResume() {
        if (mHandler == null) {
            // The handler is recreated only if onDestroy cleared it.
            mHandler = new InnerHandler(this);
        }
    }

    // 支付
    public void pay(String payInfo, Activity activity) {
        // A blank order string only shows a toast; no task is started.
        if (StringUtils.isBlank(payInfo)) {
            XbToast.normal(R.string.param_exception);
            return;
        }
        // If onDestroy ran without a later onResume, mHandler is null here, so the task's weak
        // reference yields null and the SDK call is skipped.
        mTask = new AlipayTask(activity, mHandler);
        mTask.execute(payInfo);
    }


    /**
     * Static, holding weak references only, so a long SDK call does not keep the Activity or the
     * handler from being collected.
     */
    public static class AlipayTask extends AsyncTask<String, Void, Void> {
        private WeakReference<Activity> mActivityWeakReference;
        private WeakReference<InnerHandler> mHandlerWeakReference;

        public AlipayTask(Activity web, InnerHandler handler) {
            mActivityWeakReference = new WeakReference<>(web);
            mHandlerWeakReference = new WeakReference<>(handler);
        }

        @Override
        public Void doInBackground(String... params) {
            Activity activity = mActivityWeakReference.get();
            InnerHandler handler = mHandlerWeakReference.get();

            // If either reference has been collected, the SDK is never called and no result event
            // is posted.
            if (activity != null && handler != null) {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(params[0], true);

                Message msg = new Message();
                msg.what = MSG_HANDLE_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
            return null;
        }
    }

    /**
     * Same shape as AlipayTask, but it calls authV2 and tags the message with
     * MSG_HANDLE_AUTH_RESULT.
     */
    public static class AlipayAuthTask extends AsyncTask<String, Void, Void> {

        private WeakReference<Activity> mActivityWeakReference;
        private WeakReference<InnerHandler> mHandlerWeakReference;

        public AlipayAuthTask(Activity web, InnerHandler handler) {
            mActivityWeakReference = new WeakReference<>(web);
            mHandlerWeakReference = new WeakReference<>(handler);
        }

        @Override
        public Void doInBackground(String... params) {
            Activity activity = mActivityWeakReference.get();
            InnerHandler handler = mHandlerWeakReference.get();
            if (activity != null && handler != null) {
                AuthTask authTask = new AuthTask(activity);
                Map<String, String> result = authTask.authV2(params[0], true);

                Message msg = new Message();
                msg.what = MSG_HANDLE_AUTH_RESULT;
                msg.obj = result;

                handler.sendMessage(msg);
            }

            return null;
        }

    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, so
     * results are handled on the thread that built the processor.
     */
    public static class InnerHandler extends Handler {
        private WeakReference<AliPayProcessor> activityReference;

        public InnerHandler(AliPayProcessor activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AliPayProcessor w = activityReference.get();
            // The processor has already been collected, so the result is dropped.
            if (w == null)
                return;

            switch (msg.what) {
                case MSG_HANDLE_RESULT:
                    // The message object is the raw map from payV2.
                    w.handlePayResult(new AlipayResult((Map<String, String>) msg.obj));
                    break;
                default:
                    break;
            }
        }
    }

}
