/*
 * Keeps one app-wide audio player state on top of StarrySky: the bound product, chapter and
 * resource, plus its cover, URL, title, duration and speed. Most of these are written to SpUtil by
 * their setters, so initXbPlayerManager can restore them later. bindNewResource stores a new
 * resource and calls playResource, which builds a SongInfo, seeks to the saved history position
 * and starts the progress timer, whose tick is run(). Each tick feeds checkFlowEventReport for the
 * 10-second progress, 10/50/90% and completion statistics, then refreshes currentPosition and
 * posts progress over EventBus. Pause, complete, error and close all stop the timer, and close
 * also forgets the bound resource.
 */
package com.valvolin.common.player

import android.media.MediaPlayer
import com.alibaba.fastjson.JSON
import com.valvolin.common.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.model.AudioHistory
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.network.delegate.NetworkModuleDelegate
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.AudioFocusManager
import com.valvolin.common.utils.NetworkUtils
import com.valvolin.common.utils.XbToast
import com.valvolin.common.xblog.XbLog
import com.valvolin.xbplayer.StarrySky
import com.valvolin.xbplayer.provider.SongInfo
import com.valvolin.xbplayer.utils.XbAudioPlayerTimerTaskManager
import com.badoo.mobile.util.WeakHandler
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 播放器管理
 */
object XbPlayerManager : Runnable {
    private const val TAG = "XbPlayerManager";
    /**
     * Milliseconds of accumulated playback (10000) between two progress reports and history saves
     * in checkFlowEventReport.
     */
    const val INTERNAL = 10 * 1000L;

    var isPlaying: Boolean = false //是否在播放中
        get() {
            // The value comes from StarrySky on every read, so the stored field never affects what
            // callers see.
            return StarrySky.with().isPlaying()
        }
        set(value) {
            field = value;
        }
    var isResourceHolder = false //是否持有资源
        set(value) {
            field = value;
            SpUtil.setBooleanValue("KEY_IS_RESOURCE_HOLDER", value);
        };
    var isPlayViewDisplay = false //是否需要保持播放界面
        set(value) {
            field = value;
            SpUtil.setBooleanValue("KEY_IS_PLAYVIEW_DISPLAY", value);
        };
    var productId: Long = 0 //产品ID
        set(value) {
            field = value;
            SpUtil.setLongValue("KEY_PRODUCT_ID", value);
        }
    var chapterId: Long = 0 //课程ID
        set(value) {
            field = value;
            SpUtil.setLongValue("KEY_CHAPTER_ID", value);
        }
    var resourceId: Long = 0 //音频资源ID
        set(value) {
            field = value;
            SpUtil.setLongValue("KEY_RESOURCE_ID", value);
        }
    var coverUrl: String? = null //封面图片地址
        set(value) {
            field = value;
            SpUtil.setStringValue("KEY_COVER_URL", value ?: "");
        }
    var audioUrl: String? = null //音频播放地址
        set(value) {
            field = value;
            SpUtil.setStringValue("KEY_AUDIO_URL", value ?: "");
        }
    var audioTitle: String? = null //音频标题
        set(value) {
            field = value;
            SpUtil.setStringValue("KEY_AUDIO_TITLE", value ?: "");
        }
    /**
     * Unlike its neighbours it has no persisting setter; on start it is rebuilt from the play
     * history instead.
     */
    var currentPosition: Long = 0; //当前播放时长
    var totalPosition: Long = 0 //音频总时长
        set(value) {
            field = value;
            SpUtil.setLongValue("KEY_TOTAL_POSITION", value);
        }
    var playSpeed: Float = 1.0f //播放倍速
        set(value) {
            field = value;
            SpUtil.setFloatValue("KEY_PLAY_SPPED", value);
        }

    private var audioHistoryList: MutableList<AudioHistory>? = null; //播放历史记录
    var currentSongInfo: SongInfo? = null; //当前播放音频的信息
    /**
     * Its task is this object, so every tick runs run() until stopToUpdateProgress is called.
     */
    var mTimer = XbAudioPlayerTimerTaskManager(); //播放进度定时器
    /**
     * Grows each tick by how far playback moved since the previous tick and is reset once it
     * reaches INTERNAL.
     */
    var flowEventPlayReportInterval: Long = 0; //记录时读任务计时当前resource 完成定时任务中的播放时长
    var isFlowEventComplete: Boolean = false; //是否已经触发完课业务事件上报
    /**
     * The three percentage flags are atomic and only flip false to true through compareAndSet, so
     * each milestone is reported at most once per new SongInfo.
     */
    var isFlowEventComplete_10 = AtomicBoolean(false); //是否已经埋点事件10%已播放上报
    var isFlowEventComplete_50 = AtomicBoolean(false); //是否已经埋点事件50%已播放上报
    var isFlowEventComplete_90 = AtomicBoolean(false); //是否已经埋点事件90%已播放上报

    private val weakHandler = WeakHandler();

    //数据仓库寄存
    fun initXbPlayerManager() {
        // Each assignment goes through the persisting setter, so restored values are written back
        // to SpUtil unchanged.
        isResourceHolder = SpUtil.getBooleanValue("KEY_IS_RESOURCE_HOLDER", false);
        isPlayViewDisplay = SpUtil.getBooleanValue("KEY_IS_PLAYVIEW_DISPLAY", false);

        productId = SpUtil.getLongValue("KEY_PRODUCT_ID", 0);
        chapterId = SpUtil.getLongValue("KEY_CHAPTER_ID", 0);
        resourceId = SpUtil.getLongValue("KEY_RESOURCE_ID", 0);
        coverUrl = SpUtil.getStringValue("KEY_COVER_URL", "");
        audioUrl = SpUtil.getStringValue("KEY_AUDIO_URL", "");
        audioTitle = SpUtil.getStringValue("KEY_AUDIO_TITLE", "");

        try {
            // The history must be loaded before getCurrentPlayHistory below, and the ids and
            // audioUrl restored above are its lookup key.
            val playHistory = SpUtil.getStringValue("KEY_PLAY_HISTORY");
            if (playHistory != null && playHistory.isNotBlank()) {
                audioHistoryList = JSON.parseArray(playHistory, AudioHistory::class.java);
            }

            if (audioHistoryList == null) {
                // On a parse failure the list stays null, and updateCurrentPlayHistory then
                // returns without saving anything.
                audioHistoryList = mutableListOf<AudioHistory>();
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }

        currentPosition = getCurrentPlayHistory();
        totalPosition = SpUtil.getLongValue("KEY_TOTAL_POSITION", 0);
        playSpeed = SpUtil.getFloatValue("KEY_PLAY_SPPED", 1f);

        //倒计时更新播放进度器
        mTimer.setUpdateProgressTask(this);
    }

    //===============================功能事件===============================
    //绑定新资源
    fun bindNewResource(
        productId: Long = 0,
        chapterId: Long = 0,
        resourceId: Long = 0,
        audioTitle: String? = null,
        coverUrl: String? = null,
        audioUrl: String? = null,
        toggleDuration: Long = 0
    ): Boolean {
        // A call where all three ids are zero is refused, and so is one made while the live
        // floating video plays; false tells the caller nothing was bound.
        if (productId == 0L && chapterId == 0L && resourceId == 0L) {
            return false;
        }

        XbLog.d(TAG, "bindNewResource");

        if (NetworkModuleDelegate.isLiveFloatVideoPlay()) {
            XbToast.normal(R.string.live_float_play_toast_text);
            return false;
        }

        //增加资源持有者
        isResourceHolder = true;
        isPlayViewDisplay = true;
        this.productId = productId;
        this.chapterId = chapterId;
        this.resourceId = resourceId;
        this.audioTitle = audioTitle;
        this.coverUrl = coverUrl;
        this.audioUrl = audioUrl;
        // Ids and audioUrl are assigned first because the history lookup matches on them.
        currentPosition = getCurrentPlayHistory(); //获取指定资源的历史播放时长
        this.totalPosition = toggleDuration; //先赋值给业务中设置的音频总时长

        if (totalPosition <= 0) {
            //获取音频时长
            this.totalPosition = getAudioDurationForMediaPlayer(audioUrl);
        }

        currentSongInfo = null; //切换资源，需要让重播能直接刷新资源

        //绑定音频资源事件通知
        EventBus.getDefault().post(XbPlayerBindResource());

        //开始播放
        playResource();

        return true;
    }

    //播放 or 暂停切换
    fun togglePlay() {
        if (StarrySky.with().isPlaying()) {
            pauseResource(); //暂停播放
        } else {
            playResource(); //开始播放
        }
    }

    //播放
    fun playResource() {
        //检查网络是否联通
        if (!NetworkUtils.isOnline(XbBaseApplication.INSTANCE)) {
            XbToast.normal(R.string.net_exception_play_tip);
            return;
        }

        //看播时进行暂停音频播放
        if (NetworkModuleDelegate.isLiveFloatVideoPlay()) {
            XbToast.normal(R.string.live_float_play_toast_text);
            return;
        }

        //播放前释放音频焦点
        AudioFocusManager.releaseAudioFocus();

        // A null SongInfo means a new or re-bound resource: build it, reset the per-resource
        // report counters and flags, play it directly and seek to the saved position. Otherwise
        // the existing song simply resumes.
        if (currentSongInfo == null) {
            val songInfo = SongInfo();
            currentSongInfo = songInfo;

            songInfo.setSongId("$resourceId");
            songInfo.setSongCover(coverUrl ?: "");
            songInfo.setSongName(audioTitle ?: "");
            songInfo.setSongUrl(audioUrl ?: "");

            flowEventPlayReportInterval = 0;
            isFlowEventComplete = false; //重置完课事件
            this.isFlowEventComplete_10.set(false);
            this.isFlowEventComplete_50.set(false);
            this.isFlowEventComplete_90.set(false);

            //为StarrySky设置音频内容
            StarrySky.with().playMusicByInfoDirect(currentSongInfo!!);

            //定位音频到指定位置
            if (currentPosition > 0) {
                StarrySky.with().seekTo(currentPosition);
            }
        } else {
            StarrySky.with().playMusic(); //播放
        }

        //设置倍速播放
        StarrySky.with().onDerailleur(false, playSpeed);

        //开启播放进度定时器
        mTimer.startToUpdateProgress();

        //播放事件上报
        playReportEventReport();
    }

    //暂停
    fun pauseResource() {
        // The pause statistic is sent only when something was actually playing, but the timer is
        // stopped either way.
        if (StarrySky.with().isPlaying()) {
            StarrySky.with().pauseMusic(); //暂停
            pauseReportEventReport(); //暂停事件上报
        }

        //暂停进度定时器
        mTimer.stopToUpdateProgress();
    }

    //完课
    fun completeResource() {
        // Leaves the bound resource in place; only the position is zeroed, so a replay starts from
        // the beginning.
        kotlin.run {
            XbLog.d(TAG, "completeResource");

            currentPosition = 0;
            mTimer.stopToUpdateProgress();

            StarrySky.with().stopMusic(); //停止播放并进行资源清理

            //发送EVENT_BUS 播放完成通知
            EventBus.getDefault().post(XbPlayerCompleteResource());

            playCompleteEventReport(); //触发完课事件上报
        }
    }

    //出错
    fun errorResource() {
        // Same teardown as completeResource and the same event, but no completion statistic is
        // sent.
        kotlin.run {
            XbLog.d(TAG, "errorResource");

            currentPosition = 0;
            mTimer.stopToUpdateProgress();

            StarrySky.with().stopMusic(); //停止播放并进行资源清理

            //发送EVENT_BUS 播放完成通知
            EventBus.getDefault().post(XbPlayerCompleteResource());
        }
    }

    //关闭
    fun closeResource() {
        XbLog.d(TAG, "closeResource");

        //暂停进度定时器
        mTimer.stopToUpdateProgress();

        //停止播放并清理资源
        StarrySky.with().stopMusic();

        //清理资源信息
        clearHolder();
    }

    //清理资源持有者信息
    fun clearHolder() {
        // playSpeed is left unchanged, and the setters also reset the persisted values;
        // currentPosition has no setter, so its zero stays in memory.
        kotlin.run {
            XbLog.d(TAG, "clearHolder");

            currentSongInfo = null;

            isResourceHolder = false;
            isPlayViewDisplay = false;

            productId = 0;
            chapterId = 0;
            resourceId = 0;
            coverUrl = null;
            audioUrl = null;
            audioTitle = null;
            currentPosition = 0;
            totalPosition = 0;

            //发送EVENT_BUS 关闭播放通知
            EventBus.getDefault().post(XbPlayerClearResource());
        }
    }

    //是否相同音频资源
    fun checkSameResource(
        productId: Long = 0,
        chapterId: Long = 0,
        resourceId: Long = 0,
    ): Boolean {
        // Two resources count as the same whenever their resourceId matches.
        return this.resourceId == resourceId
    }

    //销毁，释放资源
    fun onDestroy() {
        XbLog.d(TAG, "errorResource");

        mTimer.stopToUpdateProgress();

        // After this the history list is null, so later history saves do nothing until
        // initXbPlayerManager runs again.
        audioHistoryList?.clear();
        audioHistoryList = null;

        weakHandler.removeCallbacksAndMessages(null);

        StarrySky.with().stopMusic();
    }

    //检查进度定时器
    fun checkUpdateProgressTimer(isCheckStart: Boolean = true) {
        // true starts the timer only if it is stopped; false stops a running timer and also sends
        // the pause statistic.
        if (isCheckStart) {
            if (mTimer.isCanceled()) {
                mTimer.startToUpdateProgress();
            }
        } else {
            if (!mTimer.isCanceled()) {
                mTimer.stopToUpdateProgress();
                pauseReportEventReport();
            }
        }
    }

    //===============================播放事件上报===============================
    private fun playReportEventReport() {
        XbLog.d(TAG, "playReportEvent play resource to report");
        StatisticManager.fqAudioStartPlay(productId, chapterId, resourceId);
    }

    //===============================暂停事件上报===============================
    private fun pauseReportEventReport() {
        XbLog.d(TAG, "pauseReportEvent play resource to report");
        StatisticManager.fqAudioPausePlay(productId, chapterId, resourceId);
    }

    //===============================完课事件上报===============================
    private fun playCompleteEventReport() {
        if (isFlowEventComplete) {
            XbLog.d(TAG, "playCompeleteEventReport isFlowEventComplete true");
            return;
        }

        isFlowEventComplete = true; //完课事件标记为已经上报

        XbLog.d(TAG, "playCompeleteEventReport to report currentPosition=$currentPosition totalPosition=$totalPosition");

        // A non-zero resource with zero product and chapter ids goes to the long-article
        // statistic; every other combination goes to fqAudioFullPlay.
        if (productId == 0L && chapterId == 0L && resourceId != 0L) {
            //产品ID和课程ID为0则代表是登录后阅读音频case
            StatisticManager.longArticleAudioFullPlay(resourceId);
        } else {
            StatisticManager.fqAudioFullPlay(productId, chapterId, resourceId);
        }
    }

    //===============================埋点事件===============================
    private fun checkFlowEventReport() {
        // currentPosition still holds the previous tick's value here, because run() updates it
        // only after this call.
        XbLog.d(TAG, "checkFlowEventReport currentPosition=$currentPosition totalPosition=$totalPosition");

        //当前资源需要记录的时读时长
        val playPosition = StarrySky.with().getPlayingPosition();
        // For example, a previous position of 9000 and a player position of 12000 add 3000; after
        // enough ticks the sum reaches 10000, the report fires and the counter restarts at 0.
        flowEventPlayReportInterval += (playPosition - currentPosition);

        if (flowEventPlayReportInterval >= INTERNAL) {
            flowEventPlayReportInterval = 0; //清空记录重新计时

            if (totalPosition > 0) {
                //每隔10s上报学习播放进度
                val progress = currentPosition * 100f / totalPosition;
                XbLog.d(TAG, "checkFlowEventReport 10s report current=$progress");
                StatisticManager.fqAudioPlayProgress(productId, chapterId, resourceId, progress);
            }

            //更新播放历史
            if (weakHandler != null) {
                // Pending saves are dropped first, so at most one history update waits on the
                // handler.
                weakHandler.removeCallbacksAndMessages(null);
            }
            if (weakHandler != null) {
                weakHandler.post(Runnable {
                    updateCurrentPlayHistory();
                });
            }
        }

        if (totalPosition > 0) {
            val percent = currentPosition.toDouble() / totalPosition;
            XbLog.d(TAG, "checkFlowEventReport percent=$percent");

            // Only the highest crossed band fires. At percent 0.6 the 50% report is sent and the
            // 10% flag is set without a report, so a jump past a band skips its lower milestones.
            if (percent > 0.9) {
                if (isFlowEventComplete_90.compareAndSet(false, true)) {
                    isFlowEventComplete_10.set(true);
                    isFlowEventComplete_50.set(true);

                    //已播放90%
                    StatisticManager.audioFullPlay(resourceId, audioTitle, productId, "90%");
                }
            } else if (percent > 0.5) {
                if (isFlowEventComplete_50.compareAndSet(false, true)) {
                    isFlowEventComplete_10.set(true);

                    //已播放50%
                    StatisticManager.audioFullPlay(resourceId, audioTitle, productId, "50%");
                }
            } else if (percent > 0.1) {
                if (isFlowEventComplete_10.compareAndSet(false, true)) {
                    //已播放10%
                    StatisticManager.audioFullPlay(resourceId, audioTitle, productId, "10%");
                }
            }

            // Above 0.98 the completion statistic is sent on each tick, but
            // playCompleteEventReport lets only the first call through.
            if (percent > 0.98) {
                playCompleteEventReport(); //执行完课事件
            }
        }
    }

    //===============================进度定时器===============================
    override fun run() {
        checkFlowEventReport();

        //检查是否需要后台播放完毕后触发Completed事件（播放进度超过98%）
        if (!checkIsNeedBackgroundCompleteResource()) {
            //更新当前播放进度存储对象
            currentPosition = StarrySky.with().getPlayingPosition();
            // 发送EVENT_BUS 播放进度通知
            EventBus.getDefault().post(XbPlayerOnProgressChange(currentPosition));
        }
    }

    // 检查是否需要后台播放完毕后触发Completed事件（播放进度超过98%）
    private fun checkIsNeedBackgroundCompleteResource(): Boolean {
        if (totalPosition > 0) {
            val percent = currentPosition.toDouble() / totalPosition;
            // The check runs only while the app is backgrounded; in the foreground the tick
            // continues as usual.
            if (percent > 0.98) {
                //应用处于后台时把资源进行完课处理
                if (XbBaseApplication.INSTANCE.isBackGrounding) {
                    //完课清空播放进度
                    XbLog.d(TAG, "checkFlowEventReport isBackGrounding, completeResource");
                    currentPosition = 0;

                    EventBus.getDefault().post(XbPlayerBackgroundCompleteResource());

                    return true;
                }
            }
        }

        return false;
    }

    //===============================播放历史===============================
    //更新当前音频播放进度和记录
    fun updateCurrentPlayHistory() {
        XbLog.d(TAG, "updateCurrentPlayHistory");

        if (audioHistoryList == null) {
            return;
        }

        var h: AudioHistory? = null;

        // Entries are keyed by product, chapter, resource and URL together; a change to any of
        // them starts a new entry.
        for (ah in audioHistoryList!!) {
            if (ah.p == productId && ah.c == chapterId && ah.r == resourceId && ah.u == audioUrl) {
                h = ah;
                break;
            }
        }

        if (h == null) {
            h = AudioHistory(productId, chapterId, resourceId, u = audioUrl);
            audioHistoryList?.add(h);

            //保存最近播放的10条记录即可
            if ((audioHistoryList?.size ?: 0) > 10) {
                audioHistoryList?.removeAt(0);
            }
        }

        h.h = currentPosition;

        // The whole list is rewritten as JSON each time, which is what initXbPlayerManager parses
        // back.
        SpUtil.setStringValue("KEY_PLAY_HISTORY", JSON.toJSONString(audioHistoryList));

        XbLog.d(TAG, "updateCurrentPlayHistory finish");
    }

    //获取当前音频播放进度（历史）
    fun getCurrentPlayHistory(): Long {
        var h: AudioHistory? = null;

        if (audioHistoryList != null) {
            for (ah in audioHistoryList!!) {
                if (ah.p == productId && ah.c == chapterId && ah.r == resourceId && ah.u == audioUrl) {
                    h = ah;
                    break;
                }
            }
        }

        XbLog.d(TAG, "getCurrentPlayHistory h=" + (h?.h ?: 0));

        // Returns 0 when the list is null or no entry matches, which makes playResource skip the
        // seek.
        return h?.h ?: 0
    }

    //获取音频资源时长
    fun getAudioDurationForMediaPlayer(audioUrl: String?): Long {
        var duration = 0L;
        var mediaPlayer: MediaPlayer? = null;

        try {
            //通过网络URL获取音频信息
            mediaPlayer = MediaPlayer();
            mediaPlayer.setDataSource(audioUrl);
            // prepare() is synchronous, so this blocks the calling thread while the URL is
            // fetched.
            mediaPlayer.prepare();
            // MediaPlayer reports milliseconds, the same unit as the player positions compared
            // against it.
            duration = mediaPlayer.duration.toLong();

            //清除已初始化的播放器
            mediaPlayer.stop();
        } catch (e: Exception) {
            e.printStackTrace();
        } finally {
            // Release runs on success and on failure; any exception leaves the result at 0.
            mediaPlayer?.release();
        }

        XbLog.d(TAG, "getAudioDurationForMediaPlayer duration=$duration");

        return duration;
    }

    //===============================播放倍速===============================
    //更改播放倍速
    fun changePlaySpeed(speed: Float = 1.0f) {
        // Setting the current speed again is a no-op, with no player call and no event.
        if (playSpeed != speed) {
            StarrySky.with().onDerailleur(false, speed);
            playSpeed = speed;

            //发送EVENT_BUS 倍速改变通知
            EventBus.getDefault().post(XbPlayerOnSpeedChange());
        }
    }

    //重置为1倍速度
    fun resetPlaySpeed() {
        XbLog.d(TAG, "resetPlaySpeed");

        changePlaySpeed(1f);
    }
}
