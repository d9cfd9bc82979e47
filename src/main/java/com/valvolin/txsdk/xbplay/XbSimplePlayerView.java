/*
 * Plays one on-demand video inside an Android view with Tencent's TXVodPlayer, showing a loading
 * spinner, remaining-time text, a replay overlay and an error overlay. Playback starts in
 * playWithModel: with a video id it asks TCPlayInfoProtocolV4 for the play URL asynchronously,
 * otherwise it takes a URL straight from the model, and both paths end in playVodURL. Player
 * callbacks arrive in onPlayEvent, which turns them into integer play states through
 * updatePlayState; that method drives overlay visibility and forwards each state to the optional
 * IXbVideoPlayerViewListener. The player is created on the first playWithModel call, so
 * setPortVideo, setStatisticData, setInitMuteState and setRequestAudioFocus must come before it to
 * affect its configuration.
 */
package com.valvolin.txsdk.xbplay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.valvolin.common.model.PostInfo;
import com.valvolin.common.network.delegate.NetworkModuleDelegate;
import com.valvolin.common.statistic.StatisticManager;
import com.valvolin.common.utils.ScopedStorage;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.common.utils.XbToast;
import com.valvolin.common.xblog.XbLog;
import com.valvolin.txsdk.R;
import com.valvolin.txsdk.play.SuperPlayerGlobalConfig;
import com.valvolin.txsdk.play.SuperPlayerModel;
import com.valvolin.txsdk.play.SuperPlayerVideoId;
import com.valvolin.txsdk.play.bean.TCVideoQuality;
import com.valvolin.txsdk.play.protocol.IPlayInfoProtocol;
import com.valvolin.txsdk.play.protocol.IPlayInfoRequestCallback;
import com.valvolin.txsdk.play.protocol.TCPlayInfoParams;
import com.valvolin.txsdk.play.protocol.TCPlayInfoProtocolV4;
import com.valvolin.txsdk.play.utils.TCTimeUtil;
import com.valvolin.txsdk.play.utils.TCVideoQualityUtil;
import com.valvolin.txsdk.xbplay.contoller.XbVideoControllerCallback;
import com.valvolin.txsdk.xbplay.listener.IXbVideoPlayerViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Implements ITXVodPlayListener so player callbacks reach onPlayEvent; the listener is registered
 * in initVodPlayer and playVodURL and removed again in stopPlay.
 */
public class XbSimplePlayerView extends ConstraintLayout implements ITXVodPlayListener {
    private static final String TAG = "XbSimplePlayerView";
    private PostInfo postInfo;
    private String xbPageName;
    /**
     * Read only in initVodPlayer, where it helps choose the render mode, so changing it after the
     * player exists has no effect.
     */
    public boolean isPortVideo;
    /**
     * mCurPlayType moves from NULL to VOD only when startVodPlay returns 0 in playVodURL.
     */
    public enum PLAYER_TYPE {
        PLAYER_TYPE_NULL,
        PLAYER_TYPE_VOD,
    }
    private Context mContext;

    private ProgressBar progressBar;
    private TextView tvDuration;
    private ViewGroup mRootView;
    private ViewGroup layoutVideoContainer;
    private View layoutReplay;
    /**
     * Starts at 1, so isPlaying reports true before anything has played; playVodURL sets 1 and
     * stopPlay sets 2 directly, every other change goes through updatePlayState.
     */
    private int mCurrentPlayState = 1;                    //播放状态
    /**
     * -1 means no timed session; set just before a URL is played and reset to -1 by
     * reportPlayTime.
     */
    private long mReportVodStartTime = -1;                //上报的打开点播的时间戳

    /**
     * Set only in playModeVideo, the video-id path; showVideoErrorView pauses the player only
     * while it is true.
     */
    public boolean isStartPlay;

    private View videoPlayErrorView;
    private TextView videoPlayErrorViewText;
    private TextView videoPlayErrorViewButton;

    private SuperPlayerModel mCurrentModel;
    private String mCurrentPlayVideoURL;
    /**
     * Set on a negative player event and cleared when playVodURL starts a URL, so
     * initiativeResumePlayer replays from the start instead of resuming.
     */
    private boolean mStoppedByError; // 出错停止，恢复时重新播放
    private IXbVideoPlayerViewListener mPlayerViewCallback;  //播放状态回调

    //当前的播放器类型
    private PLAYER_TYPE mCurPlayType = PLAYER_TYPE.PLAYER_TYPE_NULL;

    public XbSimplePlayerView(Context context) {
        super(context);
        initView(context);
    }

    public XbSimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XbSimplePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches its children; the cloud video view found here
     * is handed to the player only when playback starts, and a tap on the replay overlay goes
     * through initiativeResumePlayer.
     */
    private void initView(Context context) {
        mContext = context;
        // With attachToRoot true, inflate returns the parent passed in, so mRootView is this view
        // itself.
        mRootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.vw_xb_super_vod_simple_player_view, this, true);

        layoutVideoContainer = mRootView.findViewById(R.id.layout_video_container);
        mTXCloudVideoView = mRootView.findViewById(R.id.cloud_video_view);
        layoutReplay = mRootView.findViewById(R.id.layout_replay);
        tvDuration = mRootView.findViewById(R.id.tv_duration);
        progressBar = mRootView.findViewById(R.id.progress_bar);

        videoPlayErrorView = mRootView.findViewById(R.id.layout_video_error);
        videoPlayErrorViewText = mRootView.findViewById(R.id.tv_video_error);
        videoPlayErrorViewButton = mRootView.findViewById(R.id.btn_video_error);

        layoutReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initiativeResumePlayer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private TXVodPlayer mVodPlayer;
    private TXVodPlayConfig mVodPlayConfig;
    private TXCloudVideoView mTXCloudVideoView;

    // 初始化视频配置
    private void initVodPlayer(Context context) {
        // The player is built once, so render mode, cache folder and audio focus are fixed by the
        // state at the first playWithModel call.
        if (mVodPlayer != null) return;

        mVodPlayer = new TXVodPlayer(context);
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        // postInfo 或 video info 可能为空
        int couldLiveClip = 0;
        // Both postInfo and its video info must be present to read the live clip flag; otherwise
        // the flag stays 0.
        if (Objects.nonNull(this.postInfo) &&Objects.nonNull(this.postInfo.getVideoInfo())){
            couldLiveClip = this.postInfo.getVideoInfo().isLiveClipType() ? 1 : 0;
        }
        // Example: portrait video with no postInfo gives mode 0; portrait live clip or any
        // landscape video gives mode 1. The value is written into the shared global config
        // instance, so other readers of that instance see it too.
        if (isPortVideo && couldLiveClip == 0) {
            prefs.renderMode = 0;
        } else {
            prefs.renderMode = 1;
        }
        mVodPlayConfig = new TXVodPlayConfig();
        File fileDir = ScopedStorage.INSTANCE.getFileDir();
        // When the scoped files directory is null, no cache folder is set and only the item limit
        // applies.
        if (fileDir != null) {
            String fileRoot = fileDir.getPath();
            fileRoot = fileRoot + "/xiaobangcache";
            mVodPlayConfig.setCacheFolderPath(fileRoot);
        }
        mVodPlayConfig.setMaxCacheItems(prefs.maxCacheItem);
        mVodPlayer.setConfig(mVodPlayConfig);
        mVodPlayer.setRenderMode(prefs.renderMode);
        mVodPlayer.setVodListener(this);

        // Applied here because setVideoMute does nothing before the player exists.
        setVideoMute(initMuteState);
        mVodPlayer.setRequestAudioFocus(isRequestAudioFocus);
        mVodPlayer.enableHardwareDecode(prefs.enableHWAcceleration);
    }

    public void setRequestAudioFocus(boolean requestAudioFocus) {
        isRequestAudioFocus = requestAudioFocus;
    }

    public long getCurrentPlayDuration() {
        // Converts seconds to milliseconds, e.g. 12.5 s gives 12500; with no player the -1
        // sentinel becomes -1000.
        return (long) (getCurrentPlaySecond() * 1000);
    }

    public float getCurrentPlaySecond() {
        if (mVodPlayer != null) {
            return mVodPlayer.getCurrentPlaybackTime();
        } else {
            return -1;
        }
    }

    public int getPlayState() {
        return mCurrentPlayState;
    }

    public void showVideoLoading() {
        ViewUtils.setVisibility(progressBar, VISIBLE);
    }

    public void hideVideoLoading() {
        ViewUtils.setVisibility(progressBar, GONE);
    }

    public void showVideoReplayButton() {
        XbLog.d(TAG, "showVideoReplayButton");
        // Model duration is in milliseconds, so 65000 shows as 65 seconds of total length next to
        // the replay button.
        updateDurationText(mCurrentModel.duration / 1000);
        ViewUtils.setVisibility(layoutReplay, VISIBLE);
    }

    public void hideVideoReplayButton() {
        ViewUtils.setVisibility(layoutReplay, GONE);
    }

    /**
     * Always hides the spinner and pauses a started player; only playMode 2 shows the error
     * overlay with its text, and every caller in this class passes 2.
     */
    public void showVideoErrorView(int playMode) {
        XbLog.d(TAG, "showVideoErrorView");
        hideVideoLoading();

        if (isStartPlay) {
            XbLog.d(TAG, "showVideoErrorView initiativePausePlayer");
            initiativePausePlayer();
        }

        if (playMode == 2) {
            ViewUtils.setVisibility(videoPlayErrorView, VISIBLE);
            videoPlayErrorViewText.setText(R.string.video_play_error_tip);
            videoPlayErrorViewButton.setText(R.string.video_play_error_button);
        }
    }

    private void hideVideoErrorView() {
        ViewUtils.setVisibility(videoPlayErrorView, GONE);
    }

    private void updateDurationText(long second) {
        XbLog.d(TAG, "updateDurationText second=" + second);
        tvDuration.setText(TCTimeUtil.formattedTime(second));
    }

    /**
     * Shows time left, not elapsed: position 30 and duration 90 show 60; the (0, 0) calls after
     * starting show 0 until the first progress event.
     */
    private void updateVideoProgress(long currentPos, long duration) {
        long left = duration - currentPos;

        updateDurationText(left);
    }

    /**
     * States 1, 3 and 4 hide the error overlay, while 2, 6 and 7 leave it as it is, so the overlay
     * shown after an error (state 2) stays up. Spinner shows only for 3, replay only for 4, and
     * the listener hears every state.
     */
    private void updatePlayState(int playState) {
        mCurrentPlayState = playState;

        if (mCurrentPlayState == 1 // 播放开始
                || mCurrentPlayState == 3 // 播放loading
                || mCurrentPlayState == 4) { // 播放完成
            hideVideoErrorView();
        }

        if (mCurrentPlayState == 3) {
            showVideoLoading();
        } else {
            hideVideoLoading();
        }

        if (mCurrentPlayState == 4) {
            showVideoReplayButton();
        } else {
            hideVideoReplayButton();
        }

        if (mPlayerViewCallback != null)
            mPlayerViewCallback.onUpdatePlayState(playState);

    }

    public void setPlayerViewCallback(IXbVideoPlayerViewListener playerViewCallback) {
        this.mPlayerViewCallback = playerViewCallback;
    }

    /**
     * Milliseconds become player seconds, e.g. 2500 gives 2.5; negative targets or a missing
     * player are ignored.
     */
    public void seekTo(long targetPosition) {
        if (targetPosition >= 0 && mVodPlayer != null) {
            float currentPlaySecond = targetPosition * 1.0f / 1000;
            mVodPlayer.seek(currentPlaySecond);
        }
    }

    public void setVideoMute(boolean isMute) {
        if (mVodPlayer != null) {
            mVodPlayer.setMute(isMute);
        }
    }

    /**
     * Stops the current session but keeps the TXVodPlayer object, which the next initVodPlayer
     * call reuses.
     */
    public void resetPlayer() {
        // SDK播放器资源释放
        stopPlay();
    }

    public boolean isPlaying() {
        return mCurrentPlayState == 1;
    }

    public boolean isPause() {
        return mCurrentPlayState == 2;
    }

    /**
     * Drops the listener and tears down the cloud video view; afterwards mTXCloudVideoView is
     * null.
     */
    public void release() {
        Log.d(TAG, "release");
        mPlayerViewCallback = null;
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.removeVideoView();
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
    }

    /**
     * Runs release on garbage collection and logs any Exception or Error it throws instead of
     * letting it escape.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        try {
            release();
        } catch (Exception e) {
            XbLog.d(TAG, Log.getStackTraceString(e));
        } catch (Error e) {
            XbLog.d(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Only mode 1 is forwarded, and the internal controller's onSwitchPlayMode has an empty body.
     */
    public void requestPlayMode(int playMode) {
        if (playMode == 1) {
            if (mControllerCallback != null)
                mControllerCallback.onSwitchPlayMode(1);
        }
    }

    /**
     * Resets overlays and shows the model's total duration, stops any earlier session, creates the
     * player if needed, then starts either the protocol lookup or direct URL playback.
     */
    public void playWithModel(SuperPlayerModel model) {
        hideVideoErrorView();
        mCurrentModel = model;
        updateDurationText(model.duration / 1000);

        // Stopping first detaches the listener and closes the timed session, so events from the
        // previous video no longer reach this view.
        stopPlay();

        initVodPlayer(getContext());

        TCPlayInfoParams playInfoParams = new TCPlayInfoParams();
        playInfoParams.appId = model.appId;
        SuperPlayerVideoId videoId = model.videoId;
        if (videoId != null) {
            playInfoParams.fileId = videoId.fileId;
            playInfoParams.videoId = videoId;

            final IPlayInfoProtocol requestProtocol = new TCPlayInfoProtocolV4(playInfoParams);
            // Recording the request as current lets both callbacks drop a response whose request
            // was replaced by a later playWithModel call.
            mCurrentProtocol = requestProtocol;
            mCurrentProtocol.sendRequest(new IPlayInfoRequestCallback() {
                @Override
                public void onSuccess(IPlayInfoProtocol protocol, TCPlayInfoParams mParams) {
                    XbLog.d(TAG, "onSuccess: protocol params = " + mParams.toString());
                    if (requestProtocol != mCurrentProtocol) {
                        return;
                    }
                    mReportVodStartTime = System.currentTimeMillis();

                    // The view is attached only now, right before playVodURL starts the fetched
                    // URL.
                    mVodPlayer.setPlayerView(mTXCloudVideoView);
                    playModeVideo(requestProtocol);

                    updateVideoProgress(0, 0);
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    XbLog.d(TAG, "onFail: errorCode = " + errCode + " message = " + errMsg);
                    if (requestProtocol != mCurrentProtocol) {
                        return;
                    }
                    showVideoErrorView(2);
                    if (null != mPlayerViewCallback) {
                        mPlayerViewCallback.playVideoResult(errCode, errMsg);
                    }
                }
            });
        } else {
            // A null protocol makes playVodURL clear the player token.
            mCurrentProtocol = null;
            List<TCVideoQuality> videoQualityList = new ArrayList<>();

            String url = null;
            // Picks the entry at playDefaultIndex, e.g. three URLs with index 1 play the second;
            // the index must lie inside multiURLs or the get call throws.
            if (model.multiURLs != null && !model.multiURLs.isEmpty()) {
                int i = 0;
                for (SuperPlayerModel.SuperPlayerURL in : model.multiURLs) {
                    if (i == model.playDefaultIndex) {
                        url = in.url;
                    }
                    videoQualityList.add(new TCVideoQuality(i, in.qualityName, in.url));
                    i++;
                }
                TCVideoQuality defaultQuality = videoQualityList.get(model.playDefaultIndex);
            } else if (!TextUtils.isEmpty(model.url)) {
                url = model.url;
            }

            // No usable URL shows the error overlay and reports code -1 to the listener without
            // touching the player.
            if (TextUtils.isEmpty(url)) {
                showVideoErrorView(2);
                if (null != mPlayerViewCallback) {
                    mPlayerViewCallback.playVideoResult(-1, "播放视频失败，播放地址错误");
                }
                return;
            }

            mReportVodStartTime = System.currentTimeMillis();
            mVodPlayer.setPlayerView(mTXCloudVideoView);
            int playType = playVodURL(url, model.startTime);
            // The listener receives the start result with the same failure text even when playType
            // is 0, so it must judge success by the code.
            if (null != mPlayerViewCallback) {
                mPlayerViewCallback.playVideoResult(playType, "播放视频失败");
            }

            updateVideoProgress(0, 0);
        }
    }

    private int playVodURL(String url) {
        return playVodURL(url, 0.0f);
    }

    /**
     * Returns -10 for an empty URL, -1 when no player exists, otherwise the value of startVodPlay;
     * only 0 marks state 1 and VOD type.
     */
    private int playVodURL(String url, float startTime) {
        if (url == null || "".equals(url)) {
            return -10;
        }
        //记录原始链接
        mCurrentPlayVideoURL = url;
        mStoppedByError = false;

        // m3u8 视为多码率流
        if (url.contains(".m3u8")) {
            mIsMultiBitrateStream = true;
        }

        int playType = -1;
        if (mVodPlayer != null) {
            // Reset so the next prepared event sets the bitrate index again for this URL.
            mDefaultQualitySet = false;
            mVodPlayer.setStartTime(startTime);
            mVodPlayer.setAutoPlay(true);
            // Registered again because stopPlay removed the listener.
            mVodPlayer.setVodListener(this);
            // The protocol's token is applied only on the video-id path; direct URLs always play
            // with a null token.
            if (mCurrentProtocol != null && mCurrentProtocol.getToken() != null) {
                XbLog.d(TAG, "TOKEN: set");
                mVodPlayer.setToken(mCurrentProtocol.getToken());
            } else {
                mVodPlayer.setToken(null);
            }
            playType = mVodPlayer.startVodPlay(url);
            if (playType == 0) {
                mCurrentPlayState = 1;
                mCurPlayType = PLAYER_TYPE.PLAYER_TYPE_VOD;

                XbLog.d(TAG, "playVodURL mCurrentPlayState:" + mCurrentPlayState);
            }
        }
        return playType;
    }

    private boolean mIsMultiBitrateStream = false;
    private boolean mDefaultQualitySet = false;
    private int mSeekPos;

    //当前协议
    private IPlayInfoProtocol mCurrentProtocol;

    private boolean mChangeHWAcceleration;
    /**
     * Defaults to true, so videos start muted unless setInitMuteState is called before the player
     * is created.
     */
    public boolean initMuteState = true;
    public boolean isRequestAudioFocus = true;
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        String playEventLog = "TXVodPlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG");

        // On prepared the state becomes 6; for a multi-bitrate stream the sorted bitrates are
        // turned into quality entries, and bitrate index -1 is passed once per URL started through
        // playVodURL.
        if (event == 2013) { // PLAY_EVT_VOD_PLAY_PREPARED
            XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_VOD_PLAY_PREPARED");
            updatePlayState(6);
            if (mIsMultiBitrateStream) {
                List<TXBitrateItem> bitrateItems = mVodPlayer.getSupportedBitrates();
                if (bitrateItems != null && bitrateItems.size() != 0) {
                    Collections.sort(bitrateItems);
                    //当前分辨率列表
                    List<TCVideoQuality> videoQualityList = new ArrayList<>();
                    //自定义分辨率Title
                    List<String> cdnResolutionItems = null;

                    int bitrateSize = bitrateItems.size();
                    if (mCurrentProtocol != null) {
                        cdnResolutionItems = mCurrentProtocol.getResolutionNameList();
                    }

                    for (int i = 0; i < bitrateSize; i++) {
                        TXBitrateItem item = bitrateItems.get(i);
                        //将bitrate item转换成清晰度
                        //有自定义分辨率名称时按名称转换，否则按编号转换
                        int newIndex = i;
                        // With resolution names from the protocol each item is converted by that
                        // name list, otherwise by its position in the sorted list.
                        videoQualityList.add(cdnResolutionItems == null ?
                                TCVideoQualityUtil.convertToVideoQuality(item, newIndex) :
                                TCVideoQualityUtil.convertToVideoQuality(item, mCurrentProtocol.getResolutionNameList()));
                    }

                    if (!mDefaultQualitySet) {
                        int bitrateIndex = -1;
                        mVodPlayer.setBitrateIndex(bitrateIndex);
                        mDefaultQualitySet = true;
                    }
                }
            }
        } else if (event == 2004) { // PLAY_EVT_PLAY_BEGIN
            XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_PLAY_BEGIN");
            hideVideoLoading();
            updatePlayState(1);
        } else if (event == 2006) { // PLAY_EVT_PLAY_END
            // 正常播放完毕，显示重新播放按钮
            XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_PLAY_END");
            updatePlayState(4);
            // The full-play statistic is sent only when statistic data was set with a non-blank
            // page name.
            if (postInfo != null && StringUtils.isNotBlank(xbPageName)) {
                StatisticManager.INSTANCE.segmentVideoFullPlay(postInfo, xbPageName);
            }
        } else if (event == 2005) { // 播放进度
            // Progress arrives in milliseconds; e.g. 45500 and 120000 become 45 and 120 seconds
            // and show 75 left, while the listener gets the raw millisecond values.
            int currentPlaybackDuration = param.getInt("EVT_PLAY_PROGRESS_MS");
            int playableDuration = param.getInt("EVT_PLAY_DURATION_MS");
            updateVideoProgress(currentPlaybackDuration / 1000, playableDuration / 1000);
            onVideoProgressChange(currentPlaybackDuration, playableDuration);
        } else if (event == 2003) { // PLAY_EVT_RCV_FIRST_I_FRAME
            XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_RCV_FIRST_I_FRAME");

            hideVideoLoading();

            if (mChangeHWAcceleration) {
                XbLog.d(TAG, "seek pos:" + mSeekPos);
                mControllerCallback.onSeekTo(mSeekPos);
                mChangeHWAcceleration = false;
            }
            updatePlayState(7);
        }

        //错误处理
        if (event < 0) {
            mVodPlayer.stopPlay(true);
            mStoppedByError = true;
            updatePlayState(2);
            showVideoErrorView(2);
            if (mPlayerViewCallback != null)
                mPlayerViewCallback.playVideoResult(-1, null);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    /**
     * Computes elapsed whole seconds since the session start and resets the start to -1, so a
     * second stop counts nothing.
     */
    private void reportPlayTime() {
        if (mReportVodStartTime != -1) {
            long playDuration = System.currentTimeMillis() - mReportVodStartTime;
            playDuration /= 1000;

            mReportVodStartTime = -1;
        }
    }

    private void pause() {
        if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    private void resume() {
        if (mVodPlayer != null) {
            mVodPlayer.resume();
        }
    }

    /**
     * The listener is removed before stopping; state 2 is set directly, not through
     * updatePlayState, so overlays and the listener are not updated here.
     */
    private void stopPlay() {
        if (mVodPlayer != null) {
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(false);
        }
        mCurrentPlayState = 2;
        XbLog.d(TAG, "stopPlay mCurrentPlayState:" + mCurrentPlayState);

        reportPlayTime();
    }

    /**
     * State changes to 2 only when a player exists, which keeps isPause from reporting a pause
     * that did not happen.
     */
    public void initiativePausePlayer() {
        XbLog.d(TAG, "initiativePausePlayer");
        if (mVodPlayer != null) {
            mVodPlayer.pause();
            updatePlayState(2);
        }
    }

    public void initiativeResumePlayer() {

        // Replay, after the end or a stop on error, restarts the stored URL from 0 and mutes it. It
        // is refused with a toast while the live float player is active.
        if (mCurrentPlayState == 4 || mStoppedByError) {//重新播放
            if (NetworkModuleDelegate.INSTANCE.isLiveFloatVideoPlay()) {
                XbToast.normal(R.string.live_float_play_toast_text);
                return;
            }
            playVodURL(mCurrentPlayVideoURL);
            setVideoMute(true);
        } else if (mVodPlayer != null && mCurrentPlayState == 2) {
            mVodPlayer.resume();
            setVideoMute(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch dispatch is passed to the parent unchanged and its result returned.
        boolean isDispatcher = super.dispatchTouchEvent(ev);

        return isDispatcher;
    }

    /**
     * Routes pause and resume to the initiative methods, seeks straight to the player and forwards
     * speed events to the listener; the other callbacks do nothing.
     */
    private XbVideoControllerCallback mControllerCallback = new XbVideoControllerCallback() {

        @Override
        public void onFloatIconClick() {
        }

        @Override
        public void onShareIconClick() {
        }

        @Override
        public void onShoppingCartClick() {
        }

        @Override
        public void onPlayerSingleTapConfirmed() {
        }

        @Override
        public void onSwitchPlayMode(int playMode) {
        }

        @Override
        public void onPause() {
            initiativePausePlayer();
        }

        @Override
        public void onResume() {
            initiativeResumePlayer();
        }

        @Override
        public void onSeekTo(int position) {
            if (mVodPlayer != null) {
                mVodPlayer.seek(position);
            }
        }

        @Override
        public void onSpeedButtonClick(boolean hidden) {
            if (mPlayerViewCallback != null)
                mPlayerViewCallback.onSpeedButtonClick(hidden);
        }

        @Override
        public void onSpeedChange(float speed) {
            if (mPlayerViewCallback != null)
                mPlayerViewCallback.onSpeedChange(speed);
        }

        @Override
        public void setVideoMute(boolean isMute) {
        }
    };

    /**
     * Pauses the player without changing mCurrentPlayState, so isPlaying and isPause keep their
     * earlier values.
     */
    public void onPause() {
        pause();
    }

    /**
     * Resumes without changing the state either, unlike initiativeResumePlayer.
     */
    public void onResume() {
        resume();
    }

    /**
     * Plays the URL the protocol resolved; a non-zero start result shows the error overlay, and
     * the listener always gets the code.
     */
    private void playModeVideo(IPlayInfoProtocol protocol) {
        int playType = playVodURL(protocol.getUrl());
        isStartPlay = playType == 0;
        if (playType != 0) {
            showVideoErrorView(2);
        }
        if (null != mPlayerViewCallback) {
            mPlayerViewCallback.playVideoResult(playType, null);
        }
        //有清晰度列表时，判定为单码率视频
        if (protocol.getVideoQualityList() != null) {
            mIsMultiBitrateStream = false;
        } else {
            mIsMultiBitrateStream = true;
        }
    }

    private void onVideoProgressChange(long time, long duration) {
        if (mPlayerViewCallback != null)
            mPlayerViewCallback.onVideoProgressChange(time, duration);
    }

    private void fullScreen(boolean isFullScreen) {
    }

    public void setPortVideo(boolean portVideo) {
        isPortVideo = portVideo;
    }

    /**
     * postInfo also feeds the live clip check in initVodPlayer, and both values gate the full-play
     * statistic sent at play end.
     */
    public void setStatisticData(PostInfo postInfo, String pageName) {
        this.postInfo = postInfo;
        this.xbPageName = pageName;
    }

    public void setInitMuteState(boolean initMuteState) {
        this.initMuteState = initMuteState;
    }
}
