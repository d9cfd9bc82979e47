package app.common.navigation

import android.os.Handler
import android.os.Looper
import com.valvolin.common.model.EventUpdateAllUnreadMsgCount
import com.valvolin.common.model.MessageLoopDataModel
import com.valvolin.common.network.callback.RxJsonHttpHandler
import com.valvolin.common.network.utils.RequestUrls
import com.valvolin.common.network.utils.RxRequestUtil
import com.valvolin.common.user_export.XbUserManager
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Unread-count polling: while the app runs, asks the server for the private-message unread total
 * of the logged-in user once a minute and posts it as EventUpdateAllUnreadMsgCount.
 */
object LoopManager {
    private const val LOOP_INTERVAL = 60_000L
    /** requestUnreadCount skips the request when the last one is more recent than this. */
    private const val MIN_REQUEST_INTERVAL = 10_000L

    private val handler = Handler(Looper.getMainLooper())
    private val disposables = CompositeDisposable()
    private var lastRequestTime = 0L
    private var looping = false
    private val loopTask = Runnable { requestUnreadCountNow(true) }

    fun init() {
        looping = true
        handler.removeCallbacks(loopTask)
        handler.postDelayed(loopTask, LOOP_INTERVAL)
    }

    fun requestUnreadCount() {
        if (System.currentTimeMillis() - lastRequestTime >= MIN_REQUEST_INTERVAL) {
            requestUnreadCountNow(false)
        }
    }

    /** [fromLoop] is true for the periodic tick, which schedules the next one. */
    fun requestUnreadCountNow(fromLoop: Boolean) {
        if (fromLoop && looping) {
            handler.removeCallbacks(loopTask)
            handler.postDelayed(loopTask, LOOP_INTERVAL)
        }
        if (!XbUserManager.isLogin()) {
            return
        }
        lastRequestTime = System.currentTimeMillis()
        RxRequestUtil.get(RequestUrls.getMessageUnreadCount, null, disposables,
            object : RxJsonHttpHandler<MessageLoopDataModel>() {
                override fun onSuccess(data: MessageLoopDataModel?) {
                    if (data != null) {
                        EventBus.getDefault().post(EventUpdateAllUnreadMsgCount(data.newMsgTotalCount))
                    }
                }
            })
    }

    fun release() {
        looping = false
        handler.removeCallbacks(loopTask)
        disposables.clear()
    }
}
