/*
 * Keeps two in-memory history lists and mirrors each one to SpUtil as a JSON string: video
 * progress keyed by vid, at most 10 entries, and course history keyed by course id, at most 5.
 * loadHistory must run first. Until then both lists are null, updates do nothing and the getters
 * return 0. Each update rewrites the whole list. New entries are appended and index 0 is dropped
 * when the list passes its cap, so eviction goes by first insertion, not by last use.
 */
package live.playback.presenter

import com.alibaba.fastjson.JSON
import com.valvolin.common.model.CourseHistory
import com.valvolin.common.model.VideoHistory
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.xblog.XbLog

/**
 * 保存播放记录
 */
object VideoHistoryManager {
    /**
     * While null, updateCurrentPlayBackHistory does nothing.
     */
    private var playBackHistoryList: MutableList<VideoHistory>? = null
    private var courseHistoryList: MutableList<CourseHistory>? = null

    /**
     * 加载播放历史记录
     */
    fun loadHistory() {
        // Each list is loaded in its own try, so a parse failure on one does not stop the other.
        // If parseArray throws, the ArrayList fallback is skipped and the list keeps its earlier
        // value, which is null on a first load.
        try {
            val videoHistoryRecord = SpUtil.getStringValue("KEY_VIDEO_HISTORY")
            if (!videoHistoryRecord.isNullOrBlank()) {
                playBackHistoryList = JSON.parseArray(videoHistoryRecord, VideoHistory::class.java)
            }

            // This covers a missing or blank stored value and a null result from parseArray.
            if (playBackHistoryList == null) {
                playBackHistoryList = ArrayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val courseHistory = SpUtil.getStringValue("KEY_COURSE_HISTORY")
            if (!courseHistory.isNullOrBlank()) {
                courseHistoryList = JSON.parseArray(courseHistory, CourseHistory::class.java)
            }

            if (courseHistoryList == null) {
                courseHistoryList = ArrayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新播放历史记录
     *
     * @param link     链接
     * @param title    标题
     * @param subtitle 副标题
     * @param cover    封面地址
     * @param vid      视频ID
     * @param progress 当前进度
     * @param duration 视频时长，不大于0时不更新单条记录
     */
    fun updateCurrentPlayBackHistory(
        link: String?,
        title: String?,
        subtitle: String?,
        cover: String?,
        vid: String?,
        progress: Long,
        duration: Long
    ) {
        XbLog.d("VideoHistoryManager", "updateCurrentPlayBackHistory")

        // A null or blank vid is ignored and nothing is saved.
        if (playBackHistoryList != null && !vid.isNullOrBlank()) {
            var currentHistoryInfo: VideoHistory? = null
            playBackHistoryList?.let {
                for (i in it) {
                    // An entry is found only by its v field, compared with vid.
                    if (i.v == vid) {
                        currentHistoryInfo = i
                        break
                    }
                }
            }

            if (currentHistoryInfo == null) {
                currentHistoryInfo = VideoHistory(link, title, subtitle, vid, cover, 0L, duration)
                playBackHistoryList?.add(currentHistoryInfo!!)
                if ((playBackHistoryList?.size ?: 0) > 10) {
                    playBackHistoryList?.removeAt(0)
                }
            }

            currentHistoryInfo?.h = progress
            val newHistoryList = JSON.toJSONString(playBackHistoryList)
            SpUtil.setStringValue("KEY_VIDEO_HISTORY", newHistoryList)

            // 播放超过5%时保存单条记录
            if (duration > 0 && progress * 1f / duration > 0.05f) {
                val sHistory = JSON.toJSONString(currentHistoryInfo)
                SpUtil.setStringValue("KEY_VIDEO_SINGLE_RECORD", sHistory)
                SpUtil.setStringValue(
                    "KEY_VIDEO_SINGLE_RECORD_USERID",
                    XbUserManager.getUserIdString()
                )
            }

            XbLog.d("VideoHistoryManager", "updateCurrentPlayBackHistory finish")
        }
    }

    /**
     * 获取视频播放进度
     * @return 播放进度，没有返回0
     */
    fun getCurrentPlayHistory(link: String?, vid: String?): Long {
        // The lookup is by vid only. The result is 0 when nothing matches or the list has not been
        // loaded.
        var h: VideoHistory? = null
        playBackHistoryList?.let {
            for (i in it) {
                if (i.v == vid) {
                    h = i
                    break
                }
            }
        }

        val r = h?.h ?: 0L
        XbLog.d("VideoHistoryManager", "getCurrentPlayHistory h=$r")
        return r
    }

    /**
     * 更新课程历史记录
     */
    fun updateCurrentCourseHistory(courseId: Long, historyId: Long) {
        XbLog.d("VideoHistoryManager", "updateCurrentCourseHistory")
        // A courseId of 0 is rejected. The loop below also skips stored entries whose id is 0.
        if (courseHistoryList != null && courseId != 0L) {
            var h: CourseHistory? = null

            courseHistoryList?.let {
                for (i in it) {
                    if (i.r != 0L && i.r == courseId) {
                        h = i
                        break
                    }
                }
            }

            if (h == null) {
                h = CourseHistory(courseId)
                courseHistoryList?.add(h!!)
                // The course list is capped at 5, and its oldest entry is dropped on the sixth
                // insert.
                if ((courseHistoryList?.size ?: 0) > 5) {
                    courseHistoryList?.removeAt(0)
                }
            }

            h?.h = historyId
            val newHistoryList = JSON.toJSONString(courseHistoryList)
            SpUtil.setStringValue("KEY_COURSE_HISTORY", newHistoryList)
            XbLog.d("VideoHistoryManager", "updateCurrentCourseHistory finish")
        }
    }

    /**
     * 获取课程历史记录
     * @return 没有返回0
     */
    fun getCurrentCourseHistory(courseId: Long): Long {
        // Because entries with id 0 never match, a courseId of 0 always returns 0.
        var h: CourseHistory? = null

        courseHistoryList?.let {
            for (i in it) {
                if (i.r != 0L && i.r == courseId) {
                    h = i
                    break
                }
            }
        }

        val r = h?.h ?: 0L
        XbLog.d("VideoHistoryManager", "getCurrentCourseHistory h=$r")
        return r
    }
}
