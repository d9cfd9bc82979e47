/*
 * Counts how long the anchor has been away, using a one-second RxJava timer. startSchedule records
 * the start time once and restarts the timer. Each tick subtracts leaveBaseSecond from the elapsed
 * seconds, posts the count to the UI thread and, every fifth second, asks the view to retry the
 * stream. stopSchedule, also run from detachView, disposes the timer and zeroes the start time,
 * which turns later ticks into no-ops.
 */
package app.live.presenter

import com.blankj.utilcode.util.ThreadUtils
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.xblog.XbLog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LiveAnchorLeavePresenter(val iView: LiveAnchorLeaveView) : BasePresenter<LiveAnchorLeavePresenter.LiveAnchorLeaveView>() {
	private val tag = "AnchorLeavePresenter"
	
	private val refreshIntervalSeconds = 5
	
	interface LiveAnchorLeaveView {
		fun updateAnchorLeaveSecond(leaveSecond: Int)
		fun tryRefreshLiveStream()
	}
	
	private var timerDisposable: Disposable? = null
	var leaveBaseSecond = 0 // 基准时间
	@Volatile
	var startTimeMillis = 0L
	
	fun scheduleLeaveSecond() {
		val start = startTimeMillis
		if (start == 0L) return
		val leaveTime = System.currentTimeMillis() - start
		val leaveInterval = (leaveTime / 1000).toInt()
		
		// Example: if the timer started 12 s ago and leaveBaseSecond is 2, leaveSecond is 10. The
		// view then shows 10, and because 10 % 5 is 0, a refresh is also posted.
		val leaveSecond = leaveInterval - leaveBaseSecond
		XbLog.v(tag, "scheduleLeaveSecond leaveInterval=$leaveInterval leaveSecond=$leaveSecond")
		if (leaveSecond > 0) {
			ThreadUtils.runOnUiThread {
				iView.updateAnchorLeaveSecond(leaveSecond)
			}
		}
		
		// 主播离开期间每 5 秒尝试刷新一次直播流
		if (leaveSecond > 0 && leaveSecond % refreshIntervalSeconds == 0) {
			ThreadUtils.runOnUiThread {
				// The refresh is skipped if a stop or a restart changed startTimeMillis before
				// this runnable ran.
				if (startTimeMillis == start) {
					iView.tryRefreshLiveStream()
				}
			}
		}
	}
	
	fun startSchedule() {
		XbLog.v(tag, "startSchedule")
		if (startTimeMillis == 0L) {
			startTimeMillis = System.currentTimeMillis()
		}
		if (timerDisposable != null && !timerDisposable!!.isDisposed) {
			timerDisposable?.dispose()
		}
		timerDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
			.subscribe {
				scheduleLeaveSecond()
			}
	}
	
	fun stopSchedule() {
		XbLog.v(tag, "stopSchedule")
		if (timerDisposable != null && !timerDisposable!!.isDisposed) {
			timerDisposable?.dispose()
		}
		startTimeMillis = 0L
	}
	
	override fun detachView() {
		super.detachView()
		XbLog.v(tag, "detachView")
		stopSchedule()
	}
}
