/*
 * Reports at most once per item that playback passed 90% of the video's length. Progress ticks
 * arrive either at onLivePlayBackVideoProgress for live playback, keyed by liveSn and clipId, or
 * at onContentVideoProgress, directly or through the type wrappers, keyed by content id. Each path
 * stores its key in this singleton and resets its flags when the key changes, so a new item starts
 * fresh. An AtomicBoolean compare-and-set lets only the first tick past 90% reach
 * StatisticManager, and the public reset methods let callers clear either path by hand.
 */
package app.util

import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.xblog.XbLog

import java.util.concurrent.atomic.AtomicBoolean

/**
 * <p>class description: 视频播放的上报，主要是进度上报，包括类型2，类型3</p>
 */
object VideoProgressStatisticUtil {

    /**
     * This flag and livePlayBackDone are set true with the live 90% report and cleared on reset;
     * only livePlayBack90Reported decides whether a report is sent here.
     */
    val livePlayBackSent = AtomicBoolean(false)
    val livePlayBackDone = AtomicBoolean(false)
    val livePlayBack90Reported = AtomicBoolean(false)
    /**
     * This flag and contentPlay90Flag are set true with the content 90% report and cleared on
     * reset; only content90Reported decides whether a report is sent here.
     */
    val contentFullPlaySent = AtomicBoolean(false)
    val contentPlay90Flag = AtomicBoolean(false)
    val content90Reported = AtomicBoolean(false)
    /**
     * This is the current live-playback key; a call with a different liveSn or clipId resets the
     * live flags.
     */
    var liveSn: String? = null
    var clipId: Long = 0L
    /**
     * This is 0 after a reset, and content id 0 is rejected as input, so 0 never matches a real
     * item.
     */
    var contentId: Long = 0L
    /**
     * The room is captured only when the content id changes, so later calls for the same content
     * keep the first roomId.
     */
    var roomId: Long = 0L

    /**
     * 发送回放视频播放进度给后台
     *
     * @param liveSn     直播场次编号
     * @param liveRoomId 直播间ID
     * @param current    当前播放时长
     * @param duration   总时长
     * @param clipId     回放剪辑Id
     */
    fun onLivePlayBackVideoProgress(
        liveSn: String?,
        callPn: String?,
        liveRoomId: String?,
        callPi: String?,
        clipId: Long,
        playerType: String?,
        current: Long,
        duration: Long
    ) {
        // Calls with a zero or negative position or duration are dropped before any state changes,
        // which also avoids dividing by a zero duration.
        if (liveSn.isNullOrBlank() || liveRoomId.isNullOrBlank() || current <= 0 || duration <= 0) {
            XbLog.d(
                TAG,
                "onLivePlayBackVideoProgress not valid, liveSn=$liveSn , liveRoomId=$liveRoomId " +
                        ", clipId=$clipId , current=$current , duration=$duration "
            )
            return
        }

        //不同的直播回放，需要重置状态。
        if (liveSn != this.liveSn || clipId != this.clipId) {
            resetLivePlayBackState()
            this.liveSn = liveSn
            this.clipId = clipId
        }

        // The ratio is a Float and must be strictly above 0.9. For example, 91 of 100 gives 0.91
        // and reports, while 90 of 100 gives 0.9f, which does not exceed 0.9 and does not report.
        val process = current * 1.0f / duration
        if (process > 0.9) {
            // compareAndSet flips the flag only once per key, so later ticks past 90% return here
            // without reporting again.
            if (!livePlayBack90Reported.compareAndSet(false, true)) {
                //已经上报过
                return
            }

            XbLog.d(
                TAG,
                "onLivePlayBackVideoProgress progress90, liveSn=$liveSn , liveRoomId=$liveRoomId" +
                        ", clipId=$clipId , current=$current , duration=$duration "
            )
            livePlayBackDone.set(true)
            livePlayBackSent.set(true)
            // The report carries the fixed marker "90%", and callPn, callPi and playerType are
            // passed through unchecked.
            StatisticManager.livePlayBackProgressReport(
                liveSn,
                callPn,
                liveRoomId,
                callPi,
                clipId,
                playerType,
                "90%"
            )
        }
    }

    /**
     * Clearing the key as well means the next valid call is treated as a new playback.
     */
    fun resetLivePlayBackState() {
        liveSn = null
        clipId = 0L
        livePlayBackSent.set(false)
        livePlayBackDone.set(false)
        livePlayBack90Reported.set(false)
    }


    /**
     * 视频播放进度
     * content   内容ID
     * contentSn   内容唯一标志
     * current
     * duration
     */
    fun onVideoProgress(
        content: Long = 0L,
        contentSn: String? = null,
        current: Long = 0L,
        duration: Long = 0L
    ) {
        // Plain video uses CONTENT_TYPE_VIDEO with room 0.
        onContentVideoProgress(CONTENT_TYPE_VIDEO, content, contentSn, current, duration, 0L)

    }

    /**
     * 视频3类播放进度
     * content   内容ID
     * contentSn   内容唯一标志
     * current
     * duration
     */
    fun onVideoProgressType3(
        content: Long = 0L,
        contentSn: String? = null,
        current: Long = 0L,
        duration: Long = 0L,
        roomId: Long = 0L
    ) {
        // Type 3 shares the content path, and like every type other than CONTENT_TYPE_VIDEO it
        // takes the room-based report below.
        onContentVideoProgress(
            3,
            content,
            contentSn,
            current,
            duration,
            roomId
        )
    }

    /**
     * 视频二类播放进度
     * content   内容ID
     * contentSn   内容唯一标志
     * current
     * duration
     */
    fun onVideoProgressType2(
        content: Long,
        contentSn: String?,
        current: Long,
        duration: Long,
        roomId: Long
    ) {
        onContentVideoProgress(
            CONTENT_TYPE_LIVE,
            content,
            contentSn,
            current,
            duration,
            roomId
        )
    }

    /**
     * 内容视频播放进度
     * content   内容ID
     * contentSn   内容唯一标志
     * current
     * duration
     */
    fun onContentVideoProgress(
        contentType: Int = 0,
        content: Long = 0L,
        contentSn: String? = null,
        current: Long = 0L,
        duration: Long = 0L,
        roomId: Long = 0L
    ) {
        // contentSn may be null; only the id, position and duration are checked.
        if (content == 0L
            || current <= 0
            || duration <= 0
        ) {
            XbLog.d(
                TAG,
                "onContentVideoProgress not valid, current=$current , duration=$duration "
            )
            return
        }

        // Only the content id keys this path, so a change in contentType or contentSn alone does
        // not reset it.
        if (content != contentId) {
            // 不同内容的播放，需要重置状态，
            resetContentState()
            contentId = content
            this.roomId = roomId
        }

        val process = current * 1.0f / duration
        if (process > 0.9) {
            if (!content90Reported.compareAndSet(false, true)) {
                //已经上报过
                return
            }
            contentPlay90Flag.set(true)
            contentFullPlaySent.set(true)

            XbLog.d(
                TAG,
                "onContentVideoProgress PLAY_PROGRESS_90 contentType=$contentType contentId=$content"
            )
            // Plain video passes the id as the first argument with room 0, while every other type
            // passes it as the second argument along with the stored roomId.
            if (contentType == CONTENT_TYPE_VIDEO) {
                StatisticManager.videoFullPlay(content, 0L, contentSn, 0L, "90%")
            } else {
                StatisticManager.videoFullPlay(0L, content, contentSn, this.roomId, "90%")
            }
        }


    }


    /**
     * Clearing contentId means the next valid call captures roomId again.
     */
    fun resetContentState() {
        contentId = 0L
        roomId = 0L
        contentFullPlaySent.set(false)
        contentPlay90Flag.set(false)
        content90Reported.set(false)
    }

    private const val TAG = "VideoProgressStatisticUtil"
    private const val CONTENT_TYPE_VIDEO = 1
    private const val CONTENT_TYPE_LIVE = 2
}
