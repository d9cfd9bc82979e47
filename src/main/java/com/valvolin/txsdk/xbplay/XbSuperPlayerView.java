/*
 * Embeds a TXVodPlayer in a ConstraintLayout and keeps two controller overlays, a window-style one
 * and a full-screen one, in step with the player. playWithModel either sends a play-info request
 * keyed by a file id or picks a direct URL from the model; both paths end in playVodURL, which
 * starts autoplay. Player events come back through onPlayEvent and become the integer play state,
 * progress and quality lists that updatePlayState and updateVideoProgress push to both controllers
 * and to the registered IXbVideoPlayerViewListener. Controller actions return through
 * mControllerCallback, and updateVideoUIOnConfigurationChanged swaps which controller is attached
 * and which layout params this view uses. The player may be created here, bound from outside, or
 * handed back from a floating window.
 */
package com.valvolin.txsdk.xbplay;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXBitrateItem;
import com.tencent.rtmp.TXPlayerGlobalSetting;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.network.delegate.NetworkModuleDelegate;
import com.valvolin.common.utils.AudioFocusManager;
import com.valvolin.common.utils.ListUtils;
import com.valvolin.common.utils.ScopedStorage;
import com.valvolin.common.utils.XbToast;
import com.valvolin.common.xblog.XbLog;
import com.valvolin.txsdk.R;
import com.valvolin.txsdk.play.SuperPlayerGlobalConfig;
import com.valvolin.txsdk.play.SuperPlayerModel;
import com.valvolin.txsdk.play.bean.TCPlayKeyFrameDescInfo;
import com.valvolin.txsdk.play.bean.TCVideoQuality;
import com.valvolin.txsdk.play.protocol.IPlayInfoProtocol;
import com.valvolin.txsdk.play.protocol.IPlayInfoRequestCallback;
import com.valvolin.txsdk.play.protocol.TCPlayInfoParams;
import com.valvolin.txsdk.play.protocol.TCPlayInfoProtocolV4;
import com.valvolin.txsdk.play.utils.TCVideoQualityUtil;
import com.valvolin.txsdk.xbplay.contoller.XbVideoControllerCallback;
import com.valvolin.txsdk.xbplay.contoller.XbVideoControllerFullScreen;
import com.valvolin.txsdk.xbplay.contoller.XbVideoControllerWindow;
import com.valvolin.txsdk.xbplay.listener.IXbVideoPlayerViewListener;

import com.valvolin.common.utils.DisplayUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the VOD listener in initVodPlayer, playVodURL and resumeFromFloatVideo;
 * stopPlay and releaseVideoPlayer detach it, so a player stopped here no longer reaches
 * onPlayEvent.
 */
public class XbSuperPlayerView extends ConstraintLayout implements ITXVodPlayListener {

    private static final String TAG = "XbSuperPlayerView";
    private Context                             mContext;

    // UI控件 BEGIN
    public  ViewGroup                           mRootView;

    private TXCloudVideoView                    mTXCloudVideoView;//视频画面
    /**
     * Reused on every orientation swap so the window controller fills this view each time it is
     * re-added.
     */
    private ConstraintLayout.LayoutParams mVodControllerWindowParams;// 点播小窗口模式控制View的布局参数
    /**
     * Reused on every orientation swap so the full-screen controller fills this view each time it
     * is re-added.
     */
    private ConstraintLayout.LayoutParams mVodControllerFullScreenParams;// 全屏模式控制View的布局参数
    /**
     * initView marks it as live-playback style and applies the share and float flags before any
     * caller can change them.
     */
    public  XbVideoControllerWindow       mControllerWindow;//小窗口样式
    private XbVideoControllerFullScreen     mControllerFullScreen;//全屏样式

    // UI控件 END

    //添加 点播播放控制相关, SDK内部点播播放器
    private TXVodPlayer                         mVodPlayer;
    /**
     * When true, stopPlay only detaches the listener and leaves playback running.
     * bindOutsetVodPlayer sets it; initVodPlayer clears it when it creates its own player.
     */
    private boolean                             isOutsetVodPlayer;        // 是否使用的外部的Player
    private TXVodPlayConfig mVodPlayConfig;
    // 播放模式：1 窗口，2 全屏
    private int                                 mCurrentPlayMode  = 1;// 默认窗口模式
    // 播放状态：1 播放中，2 暂停/停止，3 缓冲中，4 播放结束，6 已准备，7 首帧
    private int                                 mCurrentPlayState = 1;
    /**
     * Both stay null until the runnable posted in initView runs; mode switches and orientation
     * swaps return early while the one they need is null.
     */
    private ViewGroup.LayoutParams              mLayoutParamWindowMode;// 非全屏区域的布局参数
    private ViewGroup.LayoutParams              mLayoutParamFullScreenMode;// 全屏区域的布局参数

    /**
     * Only TCPlayInfoProtocolV4 instances are stored here; each is destroyed before it is
     * replaced, and the URL path clears it so stale resolution names are not used.
     */
    private IPlayInfoProtocol                   mCurrentProtocol;

    private boolean                             mIsPlayWithFileId;
    /**
     * Remembered even when no player exists, so initiativeResumePlayer can restart the same
     * address after the end or an error.
     */
    private String                              mCurrentPlayVideoURL;
    /**
     * playVodURL clears it on every start.
     */
    private boolean                             mStoppedByError;// 出错停止，恢复时重新播放
    /**
     * Read on the prepared event to decide whether to query bitrates; playVodURL sets it for .m3u8
     * URLs, and playModeVideo overrides it afterwards for protocol playback.
     */
    private boolean                             mIsMultiBitrateStream;
    /**
     * When set, the first-I-frame event seeks to mSeekPos once and then clears this flag.
     */
    private boolean                             mChangeHWAcceleration;
    private int                                 mSeekPos;
    private SuperPlayerModel                    mCurrentModel;
    /**
     * Reset by playVodURL, so a default bitrate is chosen at most once per started URL.
     */
    private boolean                             mDefaultQualitySet;
    /**
     * -1 means no start is recorded; reportPlayTime resets it to -1 after each use.
     */
    private long                                mReportVodStartTime         = -1;
    /**
     * While true, onSwitchPlayMode ignores every mode request.
     */
    private boolean                             mLockScreen                 = false;
    private boolean                             isDisableMoveEvent;//是否禁止全屏下上下滑动
    /**
     * Applied only when initVodPlayer creates a player, so it must be set before playWithModel.
     */
    private boolean                             initMuteState;//初始化静音状态
    /**
     * Switched to PLAYER_TYPE_VOD only when startVodPlay returns 0.
     */
    private PLAYER_TYPE mCurPlayType = PLAYER_TYPE.PLAYER_TYPE_NULL;
    public enum PLAYER_TYPE{
        PLAYER_TYPE_NULL,
        PLAYER_TYPE_VOD,
    };

    // 悬浮窗
    private final int    OP_SYSTEM_ALERT_WINDOW = 24;
    /**
     * Every forward checks it for null, and release clears it so no later event reaches the
     * listener.
     */
    private IXbVideoPlayerViewListener mPlayerViewCallback;
    private boolean                      isDisplayShare = false;//是否显示分享按钮
    private boolean                      isDisplayFloat = false;//是否显示浮窗按钮

    /**
     * Each constructor ends in initView, so the video view and both controllers exist once
     * construction returns.
     */
    public XbSuperPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public XbSuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XbSuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only the window controller has this style; the full-screen one is left as it is.
     */
    public void setNoFullScreenStyle() {
        if (mControllerWindow != null) {
            mControllerWindow.setNoFullScreenStyle();
        }
    }

    //判断当前是否处于全屏模式
    public boolean isFullScreen() {
        return mCurrentPlayMode == 2;
    }

    //判断当前是否处于暂停
    public boolean isPause() {
        return mCurrentPlayState == 2;
    }

    //判断当前是否处于播放
    public boolean isPlaying() {
        // playVodURL also sets state 1 as soon as startVodPlay returns 0, so this is true during
        // startup, before the begin event.
        return mCurrentPlayState == 1;
    }

    //外部Activity的生命周期OnPause
    public void onPause() {
        // Unlike initiativePausePlayer, this leaves mCurrentPlayState and the controllers
        // unchanged.
        pause();
    }

    //外部Activity的生命周期OnResume
    public void onResume() {
        // Resumes without looking at the state, so a player that had ended or stopped on error is
        // also asked to resume.
        resume();
    }

    //外部Activity终止要销毁views的时候必须进行的操作，否则会导致资源的不释放
    public void release() {
        Log.d(TAG, "release");

        // Cleared first, so nothing that happens during the teardown below is forwarded.
        mPlayerViewCallback = null;

        // After this the field is null, which makes resumeFromFloatVideo and updatePlayerViewWH do
        // nothing; the player itself is left to stopPlay, resetPlayer or releaseVideoPlayer.
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.removeVideoView();
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        if (mControllerWindow != null) {
            mControllerWindow.release();
        }
        if (mControllerFullScreen != null) {
            mControllerFullScreen.release();
        }
        if (mCurrentProtocol != null && mCurrentProtocol instanceof TCPlayInfoProtocolV4) {
            ((TCPlayInfoProtocolV4) mCurrentProtocol).onDestroy();
        }
    }

    /**
     * 重置播放器
     */
    public void resetPlayer() {
        // stopPlay detaches the listener and stops the player unless it came from outside;
        // dropping the reference makes the next playWithModel build a fresh player in
        // initVodPlayer.
        stopPlay();
        if (mVodPlayer != null) {
            mVodPlayer = null;
        }
    }

    /**
     * The position is in seconds, the unit seekToMillis converts to. The listener is told even
     * when there is no player.
     */
    public void seekTo( int position) {
        if (mVodPlayer != null) {
            mVodPlayer.seek(position);
        }
        if (mPlayerViewCallback != null) mPlayerViewCallback.onVideoSeek(position);
    }

    public void seekToMillis( long positionMs) {
        // Integer division truncates: 2500 ms seeks to 2 s.
        int position = (int) (positionMs / 1000);
        if (mVodPlayer != null) {
            mVodPlayer.seek(position);
        }
        if (mPlayerViewCallback != null) mPlayerViewCallback.onVideoSeek(position);
    }

    public void startAtTimeMillis(long startTimeMs){
        // Float division then cast truncates: 2500 ms becomes 2.5f and then 2 s. playVodURL sets
        // its own start time on each call, so a value set here is replaced when the next URL
        // starts.
        int startTime = (int) (startTimeMs * 1.0f / 1000);
        if(mVodPlayer!=null){
            mVodPlayer.setStartTime(startTime);
        }
        if (mPlayerViewCallback!=null) mPlayerViewCallback.onVideoSeek(startTime);
    }

    public void setInitMuteState(boolean initMuteState) {
        this.initMuteState = initMuteState;
    }

    /**
     * initVodPlayer returns early for a non-null player, so the config, render mode and mute set
     * there are not applied to a bound player; playVodURL still registers this view as its
     * listener.
     */
    public void bindOutsetVodPlayer(TXVodPlayer player){
        isOutsetVodPlayer = true;
        mVodPlayer = player;
    }

    public TXVodPlayer getVideoPlayer() {
        return mVodPlayer;
    }

    private void initView(Context context) {
        mContext = context;
        //初始化控件
        initViewInflater(context);

        // The three lookups must happen before the views are detached from mRootView below.
        mTXCloudVideoView = (TXCloudVideoView) mRootView.findViewById(R.id.cloud_video_view);
        mControllerFullScreen = (XbVideoControllerFullScreen) mRootView.findViewById(R.id.controller_large);
        mControllerWindow = (XbVideoControllerWindow) mRootView.findViewById(R.id.controller_small);
        mControllerWindow.isLivePlayBack = true;
        // The share and float flags still hold their initial false here, because
        // setDisplayShareAndFloat can only be called after construction; that setter reapplies
        // them.
        mControllerWindow.setShareAndFloatVisibility(isDisplayShare, isDisplayFloat);
        mVodControllerWindowParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        mVodControllerFullScreenParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

        // mControllerCallback is an instance field initializer, which Java runs before the
        // constructor body, so it is already non-null here.
        mControllerFullScreen.setCallback(mControllerCallback);
        mControllerWindow.setCallback(mControllerCallback);
        // set to default window mode
        this.removeAllViews();
        // A view that still has a parent cannot be added to another one (addView throws
        // IllegalStateException), so each child is detached from the inflated tree first.
        mRootView.removeView(mTXCloudVideoView);
        mRootView.removeView(mControllerWindow);
        mRootView.removeView(mControllerFullScreen);

        addView(mTXCloudVideoView);
        // At construction mCurrentPlayMode still holds its initial 1, so the window controller is
        // attached; the full-screen one is added later by updateVideoUIOnConfigurationChanged.
        if (mCurrentPlayMode == 2) {
            addView(mControllerFullScreen);
            mControllerFullScreen.hide();
        } else if (mCurrentPlayMode == 1) {
            addView(mControllerWindow);
        }

        // 获取参数
        post(new Runnable() {
            @Override
            public void run() {

                if (mCurrentPlayMode == 1) {
                    // Kept as the params to restore when returning from full screen.
                    mLayoutParamWindowMode = getLayoutParams();
                }

                try {
                    // 全屏播放界面大小
                    Constructor c = getLayoutParams().getClass().getDeclaredConstructor(int.class, int.class);
                    mLayoutParamFullScreenMode = (ViewGroup.LayoutParams) c.newInstance(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 初始化 视频控件
    public void initViewInflater(Context context){
        LayoutInflater inflate = LayoutInflater.from(context);
        // Inflated with a null root, so the result is attached to nothing and its root layout
        // attributes are not applied.
        mRootView = (ViewGroup) inflate.inflate(R.layout.vw_xb_super_vod_player_view, null);
    }

    /**
     * Returns early for any existing player, whether bound from outside or kept from an earlier
     * play, so everything below configures only players built here. The player is built on the
     * application instance, not on the context argument.
     */
    private void initVodPlayer(Context context) {
        //点播播放器初始化
        if (mVodPlayer != null)
            return;
        mVodPlayer = new TXVodPlayer(XbBaseApplication.INSTANCE);
        SuperPlayerGlobalConfig prefs = SuperPlayerGlobalConfig.getInstance();
        mVodPlayConfig = new TXVodPlayConfig();
        ScopedStorage scopedStorage = ScopedStorage.INSTANCE;
        File dir = scopedStorage.getFileDir();
        // The cache folder and size are process-wide TXPlayerGlobalSetting values and are set only
        // when the storage directory is available.
        if(dir != null){
            TXPlayerGlobalSetting.setCacheFolderPath(dir.getPath()+"/xiaobangcache");
            TXPlayerGlobalSetting.setMaxCacheSize(200);
        }
        mVodPlayConfig.setMaxBufferSize(prefs.maxBufferSize);
        mVodPlayer.setConfig(mVodPlayConfig);
        mVodPlayer.setRenderMode(prefs.renderMode);
        mVodPlayer.setVodListener(this);
        // The SDK's own audio focus request is off; focus is requested through AudioFocusManager
        // instead and released by releaseVideoPlayer(true).
        mVodPlayer.setRequestAudioFocus(false);
        AudioFocusManager.INSTANCE.requestAudioFocus();
        mVodPlayer.enableHardwareDecode(prefs.enableHWAcceleration);
        // mVodPlayer is non-null at this point, so the mute state reaches the player and both
        // controllers' icons.
        setVideoMute(initMuteState);
        // Marks the player as owned here, so stopPlay will stop it.
        isOutsetVodPlayer = false;
    }


    //////////////////////////////////////////////////////////////////////////////////////
    //
    //      播放和播放控制部分
    //
    //////////////////////////////////////////////////////////////////////////////////////

    // 播放模式
    public void playWithModel(SuperPlayerModel model) {
        mCurrentModel = model;
        // The old player, if any, is stopped and detached before initVodPlayer, which keeps an
        // existing player rather than replacing it.
        stopPlay();
        initVodPlayer(getContext());
        if (mControllerWindow != null)
            mControllerWindow.updateKeyFrameDescInfo(null);
        String defaultUrl = null;
        TCPlayInfoParams params = new TCPlayInfoParams();
        params.appId = model.appId;
        // A video id selects the play-info request path; otherwise the model's URLs are used
        // directly.
        if (model.videoId != null) {
            params.fileId = model.videoId.fileId;
            params.videoId = model.videoId;

            // The previous request object is destroyed before a new one replaces it.
            if (mCurrentProtocol != null) {
                if (mCurrentProtocol instanceof TCPlayInfoProtocolV4) {
                    ((TCPlayInfoProtocolV4) mCurrentProtocol).onDestroy();
                }
            }
            mCurrentProtocol = new TCPlayInfoProtocolV4(params);
            mCurrentProtocol.sendRequest(new IPlayInfoRequestCallback() {
                @Override
                public void onSuccess(IPlayInfoProtocol protocol, TCPlayInfoParams playInfoParams) {
                    XbLog.v(TAG,"onSuccess: protocol params = " + playInfoParams.toString());

                    // The player can be released or reset while the request is in flight; then the
                    // listener gets -10001 and nothing is played.
                    if (mVodPlayer == null) {
                        if (mPlayerViewCallback != null) mPlayerViewCallback.playVideoResult(-10001,"\u64ad\u653e\u5668\u88ab\u9500\u6bc1\uff0c\u8bf7\u70b9\u51fb\u91cd\u8bd5");
                        return;
                    }

                    if (mVodPlayer!=null){
                        mReportVodStartTime = System.currentTimeMillis();
                        // The view is attached before playModeVideo starts playback, so the first
                        // frame renders into it.
                        mVodPlayer.setPlayerView(mTXCloudVideoView);
                        playModeVideo(mCurrentProtocol);
                        String title = "";
                        // Title order: the model's title, else the name from the protocol, else an
                        // empty string.
                        if (!TextUtils.isEmpty(model.title)) {
                            title = model.title;
                        } else if (mCurrentProtocol.getName() != null && !TextUtils.isEmpty(mCurrentProtocol.getName())) {
                            title = mCurrentProtocol.getName();
                        }
                        updateTitle(title);
                        long duration = 0;
                        // The duration from the protocol lets the progress bars show a total
                        // before the first progress event.
                        if (mCurrentProtocol != null && mCurrentProtocol instanceof TCPlayInfoProtocolV4) {
                            duration = ((TCPlayInfoProtocolV4) mCurrentProtocol).getVideoDuration();
                        }

                        updateVideoProgress(0, 0, duration);
                        if (null!=mPlayerViewCallback&&mControllerWindow!=null){
                            // Key-frame markers are asked of the listener only after playback has
                            // started.
                            mControllerWindow.updateKeyFrameDescInfo(mPlayerViewCallback.getKeyFrameDescInfo());
                        }
                    }

                }

                @Override
                public void onError(int errCode, String message) {
                    // Request failures go to the listener with the protocol's code and message;
                    // nothing is played.
                    TXCLog.i(TAG,"onFail: errorCode = " + errCode + " message = " + message);
                    if (mPlayerViewCallback!=null) mPlayerViewCallback.playVideoResult(errCode,message);
                }
            });
            return;    // 如果走上面的 fileid 方案代码就直接 return了。
        } else {
            // A plain URL carries no play-info request: an earlier one is destroyed and cleared, so
            // its callback and resolution names don't reach this video.
            if (mCurrentProtocol instanceof TCPlayInfoProtocolV4) {
                ((TCPlayInfoProtocolV4) mCurrentProtocol).onDestroy();
            }
            mCurrentProtocol = null;
            //方案二：其它不规则的  URL地址，或者 https 类型的，使用这种方案
            final List<TCVideoQuality> quailtyList = new ArrayList<>();
            // The default address is the entry whose position equals playDefaultIndex: with three
            // URLs and playDefaultIndex 1, the second URL plays. Each entry also becomes a
            // TCVideoQuality numbered from 0.
            final List<SuperPlayerModel.SuperPlayerURL> urlList = model.multiURLs;
            int position = 0;
            if (urlList != null && !urlList.isEmpty()) {
                for (SuperPlayerModel.SuperPlayerURL u : model.multiURLs) {
                    //记录默认清晰度的播放地址
                    if (position == model.playDefaultIndex) {
                        defaultUrl = u.url;
                    }
                    quailtyList.add(new TCVideoQuality(position++, u.qualityName, u.url));
                }
                //取默认清晰度
                TCVideoQuality lastItem = quailtyList.get(model.playDefaultIndex);
            } else if (!TextUtils.isEmpty(model.url)) {
                // A single url is used only when multiURLs is null or empty.
                defaultUrl = model.url;
            }
            if (!TextUtils.isEmpty(defaultUrl)) {
                mReportVodStartTime = System.currentTimeMillis();
                // mVodPlayer is non-null here because initVodPlayer has just run or kept an
                // existing player.
                mVodPlayer.setPlayerView(mTXCloudVideoView);
                // model.startTime is passed on, and playVodURL sets it as the start position
                // before starting.
                int ret = playVodURL(defaultUrl, model.startTime);
                // The listener gets ret with a fixed message even when ret is 0, so it has to look
                // at ret to tell success from failure.
                if (mPlayerViewCallback!=null) mPlayerViewCallback.playVideoResult(ret,"\u64ad\u653e\u89c6\u9891\u5931\u8d25");
                updateTitle(model.title);
                // Zeros reset both controllers' progress bars for the new video.
                updateVideoProgress(0, 0, 0);
            } else {
                // -1 is reported when neither multiURLs nor url yields an address.
                if (mPlayerViewCallback!=null) mPlayerViewCallback.playVideoResult(-1,"\u64ad\u653e\u89c6\u9891\u5931\u8d25\uff0c\u64ad\u653e\u5730\u5740\u9519\u8bef");
            }
        }
    }

    private void playModeVideo(IPlayInfoProtocol protocol) {
        // Protocol playback always starts at 0 s.
        int ret = playVodURL(protocol.getUrl());  // 如果是走方案一的协议回来，使用这个方法.
        if (mPlayerViewCallback!=null) mPlayerViewCallback.playVideoResult(ret,null);
        // This runs after playVodURL, so its value replaces the .m3u8 detection made there.
        if (protocol.getVideoQualityList() != null) {
            mIsMultiBitrateStream = false;
        } else {
            //这里只是说这种类型的，支持切不同的清晰度，无法判定当前清晰度的子流是否是多码率
            //多码率子流的判定标准为两个
            //2.1 本条件判定是方案一，但是只下发了一个播放地址
            //2.1 方案二，该playURL 是 m3u8
            mIsMultiBitrateStream = true;
        }
    }

    /**
     * Only 1 (window) is handled, and it goes through the controller callback, which ignores it
     * unless the view is currently in full screen.
     */
    public void requestPlayMode(int playMode) {
        if (playMode == 1 && mControllerCallback != null) {
            mControllerCallback.onSwitchPlayMode(1);
        }
    }


    private int playVodURL(String url) {
        // Starts at 0 s.
        return playVodURL(url, 0);
    }

    // 点播模式
    private int playVodURL(String url, float playTime) {
        // -10 marks an empty address; no state is touched in that case.
        if (url == null || "".equals(url)) {
            return -10;
        }
        int result = -1;
        mCurrentPlayVideoURL = url;
        mStoppedByError = false;
        if (url.contains(".m3u8")) {
            mIsMultiBitrateStream = true;
        }
        if (mVodPlayer != null) {
            // Reset so the next prepared event chooses a default bitrate for this URL.
            mDefaultQualitySet = false;
            mVodPlayer.setStartTime(playTime);
            mVodPlayer.setAutoPlay(true);
            // Registered again because stopPlay removed the listener.
            mVodPlayer.setVodListener(this);
            mVodPlayer.setToken(null);

            result = mVodPlayer.startVodPlay(url);

            // Any non-zero result leaves the state stopPlay set (2).
            if (result == 0) {
                mCurrentPlayState = 1;
                mCurPlayType = PLAYER_TYPE.PLAYER_TYPE_VOD;
                TXCLog.e(TAG,"playVodURL mCurrentPlayState:"+mCurrentPlayState);
            }
        }
        mIsPlayWithFileId = false;

        return result;
    }


    //恢复播放
    public void initiativeResumePlayer() {
        // After the end or a stop on error, playback restarts from 0 s, unless floating live
        // playback is active. In that case only a toast is shown.
        if (mCurrentPlayState == 4 || mStoppedByError) {//结束或出错停止，重新播放
            if(NetworkModuleDelegate.INSTANCE.isLiveFloatVideoPlay()){
                XbToast.normal(R.string.live_float_play_toast_text);
                return;
            }
            // Restarts from 0 s through playVodURL, which clears mStoppedByError and sets state 1
            // on success.
            playVodURL(mCurrentPlayVideoURL);
        } else {//暂停状态，继续播放
            if (mVodPlayer != null) {
                // Resumes only from state 2; buffering (3), prepared (6) and first-frame (7)
                // states are left alone.
                if (mCurrentPlayState == 2) {
                    mVodPlayer.resume();
                }
            }
        }
    }

    //主动暂停播放
    public void initiativePausePlayer() {
        // Unlike the private pause, this also records state 2 and tells both controllers and the
        // listener.
        if (mVodPlayer != null) {
            mVodPlayer.pause();
            updatePlayState(2);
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

    //当前播放器进度
    public long getCurrentPlayDuration() {
        // Seconds to milliseconds: 12.345 s gives 12345; with no player, -1 becomes -1000.
        float second = getCurrentPlaySecond();
        second *= 1000;
        return (long) second;
    }

    // 播放总时长
    public long getTotalPlayDuration() {
        // Same conversion as getCurrentPlayDuration; -1 seconds becomes -1000.
        float second = getTotalPlaySecond();
        second *= 1000;
        return (long) second;
    }

    //当前播放器进度
    public float getCurrentPlaySecond() {
        // -1 means there is no player.
        float second = -1;
        if (mVodPlayer != null) {
            second = mVodPlayer.getCurrentPlaybackTime();
        }
        return second;
    }

    // 播放总时长
    public float getTotalPlaySecond() {
        float second = -1;
        if (mVodPlayer != null) {
            second = mVodPlayer.getDuration();
        }
        return second;
    }

    // 当前状态
    public int getPlayState() {
        return mCurrentPlayState;
    }

    public int getPlayMode() {
        return mCurrentPlayMode;
    }

    public TXCloudVideoView getTXCloudVideoView() {
        return mTXCloudVideoView;
    }

    public void setVideoMute(boolean mute) {
        // Without a player nothing changes, not even the controller icons; initVodPlayer reapplies
        // initMuteState later.
        if (mVodPlayer != null) {
            mVodPlayer.setMute(mute);
            changeWindowControlMuteImage(mute);
        }
    }

    public void changeWindowControlMuteImage(boolean mute) {
        if(mControllerWindow!=null){
            mControllerWindow.setMute(mute);
        }
        if(mControllerFullScreen!=null){
            mControllerFullScreen.setMute(mute);
        }
    }

    public void changeSpeed(float speed){
        // Both controllers must exist here, as initView guarantees; their button text comes from
        // XbVideoConstants.
        if(mVodPlayer!=null){
            mVodPlayer.setRate(speed);
            String speedText = XbVideoConstants.INSTANCE.getSpeedString(speed);
            mControllerWindow.updateSpeedButtonText(speedText);
            mControllerFullScreen.updateSpeedButtonText(speed, speedText);
        }
    }

    /**
     * 是否全屏
     *
     * @param full true:全屏
     */
    private void fullScreen(boolean full) {

    }

    /**
     * 设置是否禁止移动事件。
     * <ul>
     * <li>true：非全屏时允许父布局拦截触摸事件</li>
     * <li>false：始终禁止父布局拦截触摸事件</li>
     * </ul>
     *
     * @param disableMoveEvent 是否禁止移动事件
     */
    public void setDisableMoveEvent(boolean disableMoveEvent) {
        isDisableMoveEvent = disableMoveEvent;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        try {
            release();
        } catch (Exception e) {
            TXCLog.e(TAG,Log.getStackTraceString(e));
        } catch (Error e) {
            TXCLog.e(TAG,Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //注意，这里要禁止
        if (!isDisableMoveEvent || isFullScreen()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }


    //////////////////////////////////////////////////////////////////////////////////////
    //
    //      各个回调
    //
    //////////////////////////////////////////////////////////////////////////////////////
    private XbVideoControllerCallback mControllerCallback = new XbVideoControllerCallback() {
        // Switches no layout itself: it only tells the listener to start or stop full-screen play.
        // The controllers and layout params are swapped in updateVideoUIOnConfigurationChanged
        // when the orientation changes.
        @Override
        public void onSwitchPlayMode(int playMode) {
            // 已是当前模式，不处理
            if (mCurrentPlayMode == playMode) return;
            // 已经锁屏，不响应切换事件
            if (mLockScreen) return;

            if (playMode == 2) {
                // Null while the posted runnable has not run or when building the full-screen
                // params failed.
                if (mLayoutParamFullScreenMode == null)
                    return;
                if(null != mPlayerViewCallback){
                    mPlayerViewCallback.onStartFullScreenPlay();
                }

            } else if (playMode == 1) {
                if (mCurrentPlayMode != 2)
                    return;
                if (mLayoutParamWindowMode == null)
                    return;
                if (mPlayerViewCallback != null) {
                    mPlayerViewCallback.onStopFullScreenPlay();
                }
            }
        }

        @Override
        public void setVideoMute(boolean mute) {
            // Also reports the mute to NetworkModuleDelegate, which setVideoMute does not.
            toggleVideoMute(mute);
        }

        @Override
        public void onPause() {
            // Goes through the public pause so the state and listener are updated.
            initiativePausePlayer();
        }

        @Override
        public void onResume() {
            // Goes through initiativeResumePlayer so an ended or failed video restarts from its
            // URL.
            initiativeResumePlayer();
        }

        @Override
        public void onSeekTo(int position) {
            // The controller passes seconds, the unit seekTo expects.
            seekTo(position);
        }

        // These forwarders pass UI actions straight to the listener and do nothing when none is
        // set.
        @Override
        public void onFloatIconClick() {
            if(mPlayerViewCallback != null){
                mPlayerViewCallback.onFloatIconClick();
            }
        }

        @Override
        public void onPlayerSingleTapConfirmed() {
            if(null != mPlayerViewCallback){
                mPlayerViewCallback.onPlayerSingleTapConfirmed();
            }
        }

        @Override
        public void onShareIconClick() {
            if(mPlayerViewCallback != null){
                mPlayerViewCallback.onShareIconClick();
            }
        }

        @Override
        public void onShoppingCartClick() {
            if(mPlayerViewCallback != null){
                mPlayerViewCallback.onShoppingCartClick();
            }
        }

        @Override
        public void onSpeedChange(float speed) {
            // Only notifies the listener; the player rate changes in changeSpeed.
            if(null != mPlayerViewCallback){
                mPlayerViewCallback.onSpeedChange(speed);
            }
        }

        @Override
        public void onSpeedButtonClick(boolean isShow) {
            if(null != mPlayerViewCallback){
                mPlayerViewCallback.onSpeedButtonClick(isShow);
            }
        }

    };

    // SDK 内部监听视频播放进度
    private void onVideoProgressChange(long progress, long duration) {
        // Receives milliseconds, while the controllers get seconds from updateVideoProgress.
        if (mPlayerViewCallback != null) mPlayerViewCallback.onVideoProgressChange(progress,duration);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player , int event, Bundle param) {
        // Progress events (2005) are kept out of the log because they arrive on every progress
        // update.
        if (event != 2005) {
            String playEventLog = "TXVodPlayer onPlayEvent event: " + event + ", " + param.getString("EVT_MSG");
            XbLog.d(TAG,"onPlayEvent event: " + event + ", " + param.getString("EVT_MSG"));
        }
        switch (event) {
            case 2013://PLAY_EVT_VOD_PLAY_PREPARED
                XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_VOD_PLAY_PREPARED mIsMultiBitrateStream=" + mIsMultiBitrateStream);
                mControllerWindow.hideBackground();
                updatePlayState(6);
                if (mIsMultiBitrateStream) {
                    // An empty or missing bitrate list ends the handler for this event.
                    List<TXBitrateItem> bitrateItems = mVodPlayer.getSupportedBitrates();
                    if (bitrateItems == null || bitrateItems.size() == 0)
                        return;
                    // Sorted by TXBitrateItem's natural order; the last element is the one picked
                    // as the default below.
                    Collections.sort(bitrateItems);
                    List<TCVideoQuality> qualityList = new ArrayList<>();

                    int size = bitrateItems.size();
                    List<String> rangeResolutionList = null;
                    if(mCurrentProtocol != null) {
                        rangeResolutionList = mCurrentProtocol.getResolutionNameList();
                    }
                    for (int i = 0; i < size; i++) {
                        TXBitrateItem item = bitrateItems.get(i);
                        // Quality names come from the protocol's resolution names when present,
                        // else from the position i.
                        TCVideoQuality quality = rangeResolutionList != null ? TCVideoQualityUtil.convertToVideoQuality(item,mCurrentProtocol.getResolutionNameList()) : TCVideoQualityUtil.convertToVideoQuality(item, i);
                        qualityList.add(quality);
                    }
                    if (!mDefaultQualitySet) {
                        //默认选择最高清晰度
                        if(mPlayerViewCallback == null || !mPlayerViewCallback.onVideoQualities(qualityList)){
                            mVodPlayer.setBitrateIndex(bitrateItems.get(bitrateItems.size() - 1).index);
                        }
                        // Set even when the listener chose, so later prepared events for the same
                        // URL do not pick again.
                        mDefaultQualitySet = true;
                    }
                }
                break;
            case 2004://PLAY_EVT_PLAY_BEGIN
                XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_PLAY_BEGIN");
                hideVideoLoading();
                //开始播放时调用
                updatePlayState(1);
                break;
            case 2006://PLAY_EVT_PLAY_END
                XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_PLAY_END");
                // State 4 makes initiativeResumePlayer restart the URL from 0 s.
                updatePlayState(4);
                break;
            case 2007://PLAY_EVT_PLAY_LOADING
                XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_PLAY_LOADING");
                showVideoLoading();
                //开始缓冲时调用
                updatePlayState(3);
                break;
            case 2005://播放进度
                int playableDuration = param.getInt("EVT_PLAYABLE_DURATION_MS");
                int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
                int duration = param.getInt("EVT_PLAY_DURATION_MS");

                // Milliseconds are truncated to seconds for the controllers: 65500 ms shows as 65
                // s.
                updateVideoProgress(progress / 1000, playableDuration / 1000, duration / 1000);
                // The listener receives the raw millisecond values.
                onVideoProgressChange(progress,duration);
                break;
            case 2003://PLAY_EVT_RCV_FIRST_I_FRAME
                XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_RCV_FIRST_I_FRAME");
                if(param != null){
                    int durationMs = param.getInt("EVT_PLAY_DURATION_MS");
                    XbLog.d(TAG, "onPlayEvent event: PLAY_EVT_RCV_FIRST_I_FRAME duration="+durationMs);
                    // The window controller gets the total in milliseconds.
                    updateTotalDuration(durationMs);
                }
                hideVideoLoading();
                if (mChangeHWAcceleration) {
                    TXCLog.i(TAG,"seek pos:"+mSeekPos);
                    // A one-shot seek once the first frame is shown, after which the flag is
                    // cleared.
                    mControllerCallback.onSeekTo(mSeekPos);
                    mChangeHWAcceleration = false;
                }
                updatePlayState(7);
                break;
        }
        // Negative events are errors. Playback is stopped with the last frame cleared, the state
        // becomes paused (2) with the stop remembered, so resuming starts the URL again, and the
        // event code goes to the listener.
        if (event < 0) {
            mVodPlayer.stopPlay(true);
            mStoppedByError = true;
            updatePlayState(2);
            if (mPlayerViewCallback != null) mPlayerViewCallback.playVideoResult(event,null);
        }
    }

    /**
     * Values are in seconds; both controllers exist from initView on.
     */
    private void updateVideoProgress(long progress, long playable, long duration) {
        //更新进度
        mControllerWindow.updateVideoProgress(progress, playable, duration);
        mControllerFullScreen.updateVideoProgress(progress, playable, duration);
    }

    public void hideVideoLoading() {
        mControllerWindow.hideVideoLoading();
        mControllerFullScreen.hideVideoLoading();
    }

    public void showVideoLoading() {
        // Only the controller for the current mode shows the spinner, while hideVideoLoading
        // clears both.
        if (isFullScreen()) {
            mControllerFullScreen.showVideoLoading();
        } else {
            mControllerWindow.showVideoLoading();
        }

    }

    private void updateTitle(String title) {
        // Only the full-screen controller shows a title.
        mControllerFullScreen.updateTitle(title);
    }

    private void updateTotalDuration(long totalDuration){
        if(mControllerWindow != null) {
            mControllerWindow.updateTotalDuration(totalDuration);
        }
    }

    private void updatePlayState(int playState) {
        // Stored before it is broadcast, so getPlayState already returns the new value while
        // controllers and the listener react.
        mCurrentPlayState = playState;

        mControllerWindow.updatePlayState(mCurrentPlayState);
        mControllerFullScreen.updatePlayState(mCurrentPlayState);

        if (mPlayerViewCallback != null) mPlayerViewCallback.onUpdatePlayState(playState);
    }

    private void reportPlayTime(){
        if (mReportVodStartTime == -1){
            return;
        }
        // Elapsed whole seconds from the recorded start: a start at 10000 ms and a stop at 75500
        // ms give 65. The marker goes back to -1, so one start is counted once.
        long reportPlayTime = (System.currentTimeMillis() - mReportVodStartTime) / 1000;
        mReportVodStartTime = -1;
    }

    @Override
    public void onNetStatus(TXVodPlayer player , Bundle status) {

    }

    private void stopPlay() {
        if (mVodPlayer != null) {
            // The listener is removed before stopping, so events from this stop do not reach
            // onPlayEvent.
            mVodPlayer.setVodListener(null);
        }
        if (mVodPlayer != null && !isOutsetVodPlayer) {
            mVodPlayer.stopPlay(false);
        }
        // Sets state 2 without updatePlayState, so the controllers and the listener are not told.
        mCurrentPlayState = 2;
        Log.d(TAG, "stopPlay");

        TXCLog.e(TAG, "stopPlay mCurrentPlayState:"+mCurrentPlayState);

        reportPlayTime();
    }

    public void setPlayerViewCallback(IXbVideoPlayerViewListener callback) {
        mPlayerViewCallback = callback;
    }

    /**
     * With needStop false the player keeps running and audio focus is kept, but this view drops
     * its reference; resumeFromFloatVideo can hand a player back later.
     */
    public void releaseVideoPlayer(boolean needStop) {
        if (mVodPlayer != null) {
            mVodPlayer.setVodListener(null);
            if(needStop){
                mVodPlayer.stopPlay(false);
            }
            mVodPlayer = null;
        }
        mCurrentPlayState = 2;
        Log.d(TAG, "stopPlay isNeedStop=" + needStop);
        TXCLog.e(TAG, "stopPlay isNeedStop="+needStop+" mCurrentPlayState:"+mCurrentPlayState);

        reportPlayTime();
        if(needStop){
            AudioFocusManager.INSTANCE.releaseAudioFocus();
        }
    }

    /**
     * 从悬浮窗中恢复播放器
     *
     * @param vodPlayer 点播播放器
     */
    public void resumeFromFloatVideo(TXVodPlayer vodPlayer) {
        // Needs the video view, which is null after release. The listener and render view are
        // attached again; the state becomes 1 only if the player is playing, otherwise it stays as
        // it was.
        if (vodPlayer != null && mTXCloudVideoView != null) {
            mVodPlayer = vodPlayer;
            mVodPlayer.setVodListener(this);
            mVodPlayer.setPlayerView(mTXCloudVideoView);
            if (mVodPlayer.isPlaying()) {
                updatePlayState(1);
            }
        }
    }

    public void updatePlayerViewWH() {
        if (mTXCloudVideoView == null) return;
        if (mTXCloudVideoView.getLayoutParams() == null) return;

        int width = DisplayUtils.getScreenWidth(getContext());
        int height = DisplayUtils.getScreenHeight(getContext());

        // A wide screen gets a taller-than-screen view: width 1080 and height 1800 give 0.6 >
        // 0.5625, so the height becomes 1080 / 0.5625 = 1920; width 1080 and height 1920 give
        // 0.5625, which fills the parent.
        if (1f*width/height > 0.5625f) {
            mTXCloudVideoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            mTXCloudVideoView.getLayoutParams().height = (int) (width / 0.5625f);
        } else {
            mTXCloudVideoView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            mTXCloudVideoView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        }
    }

    public void updateVideoUIOnConfigurationChanged(Configuration newConfig) {
        // Only portrait and landscape are handled; any other orientation value leaves everything
        // unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ||
                newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean isFullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isFullScreen) {
                fullScreen(true);
            } else {
                fullScreen(false);
            }
            //隐藏控制栏
            mControllerFullScreen.hide();
            mControllerWindow.hide();
            if (isFullScreen) {
                // 旋转到全屏
                if (mLayoutParamFullScreenMode == null)
                    return;
                // If the full-screen params are missing, the method has already returned and the
                // mode stays 1.
                removeView(mControllerWindow);
                //全屏播放
                if(mControllerFullScreen.getParent()!=null && mControllerFullScreen.getParent() instanceof ViewGroup){
                    ((ViewGroup)mControllerFullScreen.getParent()).removeView(mControllerFullScreen);
                }
                addView(mControllerFullScreen, mVodControllerFullScreenParams);
                setLayoutParams(mLayoutParamFullScreenMode);
            } else {
                // Returning to window mode needs the view to be in mode 2 and the window params
                // captured by the posted runnable.
                if (mCurrentPlayMode != 2) return;
                if (mLayoutParamWindowMode == null) return;
                removeView(mControllerFullScreen);
                //小屏播放
                addView(mControllerWindow, mVodControllerWindowParams);
                setLayoutParams(mLayoutParamWindowMode);
            }
            // The mode changes only after a completed swap, because the early returns above skip
            // this line.
            mCurrentPlayMode = isFullScreen ? 2 : 1;
        }
    }

    public void checkKeyFrameFirstDisplay(List<TCPlayKeyFrameDescInfo> infoList){
        // A null or empty list is ignored.
        if(mControllerWindow != null && ListUtils.isNotEmpty(infoList)) {
            mControllerWindow.checkKeyFrameFirstDisplay(infoList);
        }
    }

    public void setLivePlayBackStyle(boolean showBottomPlayerView, boolean verticalRevert, String playBackTime, String currentTime) {
        if (mControllerWindow != null) {
            mControllerWindow.setLivePlayBackStyle(showBottomPlayerView, verticalRevert, playBackTime, currentTime);
        }
    }


    public void toggleVideoMute(boolean isMute) {
        setVideoMute(isMute);
        // The mute choice is also passed to NetworkModuleDelegate, beyond this view.
        NetworkModuleDelegate.INSTANCE.changeFeedVideoMute(isMute);
    }

    public void setDisplayShareAndFloat(boolean isDisplayShare, boolean isDisplayFloat) {
        // The flags are stored and applied to the window controller, the only controller with
        // these buttons.
        this.isDisplayShare = isDisplayShare;
        this.isDisplayFloat = isDisplayFloat;
        if (null != mControllerWindow) {
            mControllerWindow.setShareAndFloatVisibility(isDisplayShare, isDisplayFloat);
        }
    }

    public void setControllerViewBottomPadding(int bottomPadding) {
        if (null != mControllerWindow) {
            // Only the bottom padding is set; the other three sides become 0.
            mControllerWindow.setPadding(0, 0, 0, bottomPadding);
        }
    }

    public void setDisableVolumeBrightnessGesture(boolean disableVolume) {
        if (null != mControllerWindow) {
            mControllerWindow.setDisableVolumeBrightnessGesture(disableVolume);
        }
    }

    public void setMuteDisplay(boolean switchMuteDisplay) {
        // The flag goes to both controllers so either mode shows the same mute control.
        if (null != mControllerWindow) {
            mControllerWindow.setMuteDisplay(switchMuteDisplay);
        }
        if (null != mControllerFullScreen) {
            mControllerFullScreen.setMuteDisplay(switchMuteDisplay);
        }
    }

    public void setBusinessType(int businessType) {
        if (null != mControllerWindow) {
            // Only the window controller receives the business type.
            mControllerWindow.setBusinessType(businessType);
        }
    }
}
