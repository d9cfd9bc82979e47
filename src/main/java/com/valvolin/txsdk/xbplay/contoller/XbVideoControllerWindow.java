/*
 * Video player control overlay: a RelativeLayout that inflates top and bottom control bars, a seek
 * bar with key-frame points, gesture overlays, a background image and a watermark, and forwards
 * user actions to an XbVideoControllerCallback. The host pushes state in through updatePlayState,
 * updateVideoProgress, updateTotalDuration and the key-frame methods. The stored play state and
 * duration then decide what taps, drags and seeks do. Touches pass through a GestureDetector and a
 * TCVideoGestureUtil, which turn taps into show/hide toggles and drags into seek, volume or
 * brightness feedback. A WeakHandler runs a delayed hide of the bars, which is re-armed after each
 * interaction, cancelled during presses and seek bar drags, and cleared by release.
 */
package com.valvolin.txsdk.xbplay.contoller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.base.XbBaseApplication;
import com.valvolin.common.statistic.StatisticManager;
import com.valvolin.common.utils.AnimationUtils;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.ListUtils;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.common.xblog.XbLog;
import com.valvolin.txsdk.R;
import com.valvolin.txsdk.play.bean.TCPlayKeyFrameDescInfo;
import com.valvolin.txsdk.play.utils.TCTimeUtil;
import com.valvolin.txsdk.play.utils.TCVideoGestureUtil;
import com.valvolin.txsdk.play.view.TCPointSeekBar;
import com.valvolin.txsdk.play.view.TCVideoProgressLayout;
import com.valvolin.txsdk.play.view.TCVolumeBrightnessProgressLayout;

import com.badoo.mobile.util.WeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the seek bar's change and point-click listeners itself, so dragging the bar and
 * tapping a key-frame point both land in methods of this class.
 */
public class XbVideoControllerWindow extends RelativeLayout implements IXbVideoControllerView, View.OnClickListener, TCPointSeekBar.OnSeekBarChangeListener, TCPointSeekBar.OnSeekBarPointClickListener {

    public static final String TAG = "XbVideoControllerWindow";

    /**
     * Posts the delayed hide. Once release sets it to null, every handler-guarded call here skips
     * its posting or removal.
     */
    private WeakHandler mWeakHandler = new WeakHandler();
    /**
     * 当前播放状态
     */
    private int mCurrentPlayState = -1;

    /**
     * One instance is created in init and reused, so removeCallbacks with it cancels whichever
     * hide is pending.
     */
    private HideViewControllerViewRunnable mHideViewRunnable;
    /**
     * Holds the controller through a WeakReference, so a posted hide does not keep the view
     * reachable; once the controller is collected, run does nothing.
     */
    public static class HideViewControllerViewRunnable implements Runnable {
        public WeakReference<IXbVideoControllerView> mWefController;

        public HideViewControllerViewRunnable(IXbVideoControllerView controller) {
            this.mWefController = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            if (mWefController != null) {
                if (mWefController.get() != null) {
                    mWefController.get().hide();
                }
            }
        }
    }


    /**
     * Bars hide this many milliseconds (7 s) after the last arming by hideViewDelay.
     */
    private final long HIDE_DELAY = 7000;
    /**
     * Delay used when a key-frame point is tapped; it re-arms the same hide runnable.
     */
    private final long KEY_FREAM_HIDE_DELAY = 7000;

    public View mLayoutTop;
    public View mLayoutBottom;
    private ImageView mIvReplay;
    private LinearLayout mLayoutReplay;
    private ImageView mIvMute;
    private ImageView mIvPause;
    private ImageView mIvShare;
    private ImageView mIvFloat;
    private TextView mTvCurrent;
    private TextView mTvDuration;
    private TextView mBtnSpeed;
    private TCPointSeekBar mSeekBarProgress;
    private ImageView mIvFullScreen;

    /**
     * Set true by show, and set false by hide only when that hide actually removes the bars;
     * toggle uses it to pick the next action.
     */
    public boolean isShowing;
    /**
     * True while a seek gesture drags the bar, so updateVideoProgress leaves the seek bar alone
     * and playback ticks do not pull it back under the finger. Cleared on the ACTION_UP that ends
     * a progress-mode gesture.
     */
    private boolean mIsChangingSeekBarProgress;

    private ProgressBar mPbLiveLoading;

    private XbVideoControllerCallback mControllerCallback;
    private TCVolumeBrightnessProgressLayout mGestureVolumeBrightnessProgressLayout;
    private TCVideoProgressLayout mGestureVideoProgressLayout;

    /**
     * Holds a background bitmap only when setBackground runs before the background ImageView has
     * been found.
     */
    private Bitmap mBackgroundBmp;
    private ImageView mBackground;

    private Bitmap mWaterMarkBmp;
    private float mWaterMarkBmpX;
    private float mWaterMarkBmpY;
    private ImageView mIvWatermark;

    /**
     * Last positive total duration. Every progress-to-time conversion here multiplies by it, so
     * while it is 0, seeks resolve to position 0 and key-frame points are not built.
     */
    private long mDuration;
    private long mProgress;

    private long mLivePushDuration;
    public boolean isLivePlayBack = false;

    private TCVideoGestureUtil mVideoGestureUtil;
    private GestureDetector mGestureDetector;

    private TextView mTvVttText;
    private ImageView mIvVttTextArrow;
    private List<TCPlayKeyFrameDescInfo> mTXPlayKeyFrameDescInfoList;
    /**
     * When false (set by setLivePlayBackStyle), hideViewDelay, toggle, the bar-hiding part of hide
     * and hideBackground all return early, so the bars stay up.
     */
    private boolean isEnableHideControllerView = true;

    /**
     * Compared against VIP_PAGE_TOP_VIDEO to choose the replay icon and to decide whether
     * play/pause statistics are sent.
     */
    private int businessType = 0;

    public static final int VIP_PAGE_TOP_VIDEO = 1;

    public XbVideoControllerWindow(Context context) {
        super(context);
        init(context);
    }

    public XbVideoControllerWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XbVideoControllerWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views must exist before the hide runnable is armed and before the gesture listeners read the
     * seek bar; the hideViewDelay call here starts the first automatic hide.
     */
    private void init(Context context) {
        initView(context);
        mHideViewRunnable = new HideViewControllerViewRunnable(this);
        hideViewDelay();

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                XbLog.d(TAG, "onSingleTapConfirmed");
                // The callback is told about the tap before the bars toggle.
                onPlayerSingleTapConfirmed();
                toggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                XbLog.d(TAG, "onDoubleTap");
                // Double taps are consumed and do nothing.
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                if (mVideoGestureUtil != null) {
                    // Starts each gesture from the view width and the seek bar's current progress,
                    // so a horizontal drag is measured from where playback is.
                    mVideoGestureUtil.reset(getWidth(), mSeekBarProgress.getProgress());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Without both events the gesture util is not checked and the scroll is reported
                // as unhandled.
                if (e1 != null && e2 != null) {
                    if (mVideoGestureUtil != null && mGestureVolumeBrightnessProgressLayout != null) {
                        mVideoGestureUtil.check(mGestureVolumeBrightnessProgressLayout.getHeight(), e1, e2, distanceX, distanceY);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // With long press enabled, GestureDetector stops reporting scrolls once a press is held;
        // turning it off keeps slow drags flowing to onScroll.
        mGestureDetector.setIsLongpressEnabled(false);

        mVideoGestureUtil = new TCVideoGestureUtil(getContext());
        mVideoGestureUtil.setVideoGestureListener(new TCVideoGestureUtil.VideoGestureListener() {

            @Override
            public void onSeekGesture(int progress) {
                // Marks a drag in progress so updateVideoProgress stops moving the seek bar until
                // ACTION_UP.
                mIsChangingSeekBarProgress = true;
                if (mGestureVideoProgressLayout != null) {
                    // Clamps to 0..max, where max is 100. For example, with mDuration 60000,
                    // progress 130 becomes 100 and the time text is built from 60000; progress 50
                    // builds it from 30000.
                    if (progress > mSeekBarProgress.getMax()) {
                        progress = mSeekBarProgress.getMax();
                    }
                    if (progress < 0) {
                        progress = 0;
                    }
                    mGestureVideoProgressLayout.setProgress(progress);
                    mGestureVideoProgressLayout.show();
                    float percentage = (float) progress / mSeekBarProgress.getMax();
                    float pos = mDuration * percentage;
                    mGestureVideoProgressLayout.setTimeText(TCTimeUtil.formattedTime((long) pos) + " / " + TCTimeUtil.formattedTime(mDuration));
                }
                if (mSeekBarProgress != null) {
                    // Only moves the bar; the actual seek is sent from onTouchEvent when the
                    // finger lifts.
                    mSeekBarProgress.setProgress(progress);
                }
            }

            @Override
            public void onVolumeGesture(float volumeProgress) {
                if (mGestureVolumeBrightnessProgressLayout != null) {
                    mGestureVolumeBrightnessProgressLayout.setImageResource(R.drawable.ic_volume_max);
                    // Volume progress is truncated to int, e.g. 42.8 shows as 42.
                    mGestureVolumeBrightnessProgressLayout.setProgress((int) volumeProgress);
                    mGestureVolumeBrightnessProgressLayout.show();
                }
            }

            @Override
            public void onBrightnessGesture(float bright) {
                if (mGestureVolumeBrightnessProgressLayout != null) {
                    // Brightness is scaled by 100 before truncation, e.g. 0.37 shows 37.
                    mGestureVolumeBrightnessProgressLayout.setProgress((int) (bright * 100));
                    mGestureVolumeBrightnessProgressLayout.setImageResource(R.drawable.ic_light_max);
                    mGestureVolumeBrightnessProgressLayout.show();
                }
            }
        });
    }

    /**
     * Replaces any pending hide with a fresh one, so repeated interactions keep pushing the hide 7
     * s into the future.
     */
    private void hideViewDelay() {
        if (!isEnableHideControllerView){
            return;
        }
        if (mHideViewRunnable != null) {
            if (mWeakHandler != null) {
                mWeakHandler.removeCallbacks(mHideViewRunnable);
                mWeakHandler.postDelayed(mHideViewRunnable, HIDE_DELAY);
            }

        }
    }

    private void initView(Context context) {
        initViewInflate(context);
        mLayoutTop = findViewById(R.id.layout_top);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        mIvReplay = findViewById(R.id.iv_replay);
        if (businessType == VIP_PAGE_TOP_VIDEO){
            mIvReplay.setImageResource(R.drawable.ic_replay_vip_style);
        }
        mLayoutReplay = findViewById(R.id.layout_replay);
        mIvMute = findViewById(R.id.iv_mute);
        mIvPause = findViewById(R.id.iv_pause);
        mIvShare = findViewById(R.id.iv_share);
        mIvFloat = findViewById(R.id.iv_float);
        mTvCurrent = findViewById(R.id.tv_current);
        mTvDuration = findViewById(R.id.tv_duration);
        mBtnSpeed = findViewById(R.id.btn_speed);
        mSeekBarProgress = findViewById(R.id.seekbar_progress);
        // Max is fixed at 100 here, so all seek bar progress in this class is a percentage of
        // mDuration.
        mSeekBarProgress.setProgress(0);
        mSeekBarProgress.setMax(100);
        mSeekBarProgress.setOnPointClickListener(this);
        mIvFullScreen = findViewById(R.id.iv_fullscreen);
        mPbLiveLoading = findViewById(R.id.pb_live);
        mTvVttText = findViewById(R.id.large_tv_vtt_text);
        mIvVttTextArrow = findViewById(R.id.large_tv_vtt_text_arrow);
        // The arrow sits this far right of the tapped point's x; see adjustVttTextViewPos.
        mIvVttTextArrowXOffset = DisplayUtils.dipToPx(3.0F);
        // Tapping the key-frame text seeks to the selected key frame through onClick and
        // seekToKeyFramePos.
        mTvVttText.setOnClickListener(this);

        mIvMute.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvFloat.setOnClickListener(this);
        mIvFullScreen.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mLayoutReplay.setOnClickListener(this);
        mBtnSpeed.setOnClickListener(this);

        mSeekBarProgress.setOnSeekBarChangeListener(this);
        mGestureVolumeBrightnessProgressLayout = findViewById(R.id.gesture_progress);
        mGestureVideoProgressLayout = findViewById(R.id.video_progress_layout);

        mBackground = findViewById(R.id.small_iv_background);
        // Replays a bitmap stored by setBackground before this view was found; with null it does
        // nothing.
        setBackground(mBackgroundBmp);

        mIvWatermark = findViewById(R.id.small_iv_water_mark);
    }

    /**
     * Inflates into this view. initView looks up every control in this layout right after, so the
     * layout must contain all those ids for the calls that follow to work.
     */
    public void initViewInflate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vw_xb_vod_controller_window, this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Debounce: clicks within 300 ms of the last accepted click are dropped but still reported
        // to analytics. mLastClickTime moves only on accepted clicks, so with clicks at 1000, 1200
        // and 1350 ms, 1200 is dropped and 1350 is accepted.
        if (System.currentTimeMillis() - mLastClickTime < 300) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        mLastClickTime = System.currentTimeMillis();

        int id = v.getId();
        if (id == R.id.iv_pause) {
            //播放和暂停
            togglePlayState();
        } else if (id == R.id.iv_mute) {
            if (mControllerCallback != null) {
                // Requests the opposite of the icon's selected state; the icon itself changes only
                // when setMute is called.
                mControllerCallback.setVideoMute(!v.isSelected());
            }
        } else if (id == R.id.iv_share) {
            if (mControllerCallback != null) {
                mControllerCallback.onShareIconClick();
            }
        } else if (id == R.id.iv_float) {
            if (mControllerCallback != null) {
                mControllerCallback.onFloatIconClick();
            }
        } else if (id == R.id.iv_fullscreen) {
            if (mControllerCallback != null) {
                // Only passes mode 2 to the host; this view changes nothing itself for fullscreen.
                mControllerCallback.onSwitchPlayMode(2);
            }
        } else if (id == R.id.btn_speed) {
            if (mControllerCallback != null) {
                mControllerCallback.onSpeedButtonClick(false);
            }
        } else if (id == R.id.layout_replay) {
            if (mControllerCallback != null) {
                // The replay layout resumes through the same onResume call as play.
                mControllerCallback.onResume();
            }
        } else if (id == R.id.large_tv_vtt_text) {
            // Also reached through performClick from onSeekBarPointClick, so the 300 ms debounce
            // above applies to that path too.
            seekToKeyFramePos();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPlayerSingleTapConfirmed() {
        if (mControllerCallback != null) {
            mControllerCallback.onPlayerSingleTapConfirmed();
        }
    }

    @Override
    public void setCallback(XbVideoControllerCallback callback) {
        mControllerCallback = callback;
    }

    @Override
    public void setBackground(final Bitmap bitmap) {
        // Posted, so a bitmap passed during construction is applied after initView has looked up
        // the ImageView.
        post(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    return;
                }
                if (mBackground == null) {
                    mBackgroundBmp = bitmap;
                } else {
                    setBitmap(mBackground, bitmap);
                }
            }
        });

    }

    /**
     * Sets the bitmap as the view's background drawable rather than its image content; a null view
     * or bitmap is ignored.
     */
    private void setBitmap(ImageView imageView, Bitmap bitmap) {
        if (imageView != null && bitmap != null) {
            Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            imageView.setBackground(drawable);
        }
    }

    @Override
    public void show() {
        isShowing = true;
        mLayoutTop.setVisibility(View.VISIBLE);
        mLayoutBottom.setVisibility(View.VISIBLE);
        // Key-frame points are rebuilt on every show, so a list given to updateKeyFrameDescInfo
        // appears the next time the bars are shown.
        updateSeekBarKeyFrameList();
    }

    @Override
    public void hide() {
        // The key-frame text and arrow are hidden even when auto-hide is disabled, because this
        // runs before that check.
        ViewUtils.setVisibility(mTvVttText, View.GONE);
        ViewUtils.setVisibility(mIvVttTextArrow, View.GONE);
        if (!isEnableHideControllerView){
            return;
        }
        // Bars are removed only in play states 1, 6 and 3. In any other state, including the
        // initial -1, hide leaves the bars and isShowing unchanged.
        if (mCurrentPlayState == 1
                || mCurrentPlayState == 6
                || mCurrentPlayState == 3) {
            isShowing = false;
            mLayoutTop.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);
        }
    }

    public void setDisableVolumeBrightnessGesture(boolean isDisable) {
        if (mVideoGestureUtil != null) {
            mVideoGestureUtil.setDisableVolumeBrightness(isDisable);
        }
    }

    /**
     * Feeds every event to the gesture detector first, then handles press and lift itself. It
     * always returns true, so this view keeps receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a drag that the gesture util classified as a progress drag seeks; volume and
            // brightness drags end here without a seek.
            if (mVideoGestureUtil != null && mVideoGestureUtil.isVideoProgressModel()) {
                int progress = mVideoGestureUtil.getVideoProgress();
                if (progress > mSeekBarProgress.getMax()) {
                    progress = mSeekBarProgress.getMax();
                }
                if (progress < 0) {
                    progress = 0;
                }
                mSeekBarProgress.setProgress(progress);
                // For example, progress 25 of 100 with mDuration 200000 gives seekPos 50000.
                float percentage = 1.0f * progress / mSeekBarProgress.getMax();
                int seekPos = (int) (percentage * mDuration);
                if (mControllerCallback != null) {
                    mControllerCallback.onSeekTo(seekPos);
                }
                mIsChangingSeekBarProgress = false;
            }
        }
        // A new press cancels the pending hide so the bars stay up while the finger is down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mWeakHandler != null) {
                mWeakHandler.removeCallbacks(mHideViewRunnable);
                return true;
            }
        }
        // Lifting the finger arms a new hide.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mWeakHandler != null) {
                hideViewDelay();
            }
        }
        return true;
    }

    /**
     * Shows the bars and arms their hide, or hides them at once; does nothing when auto-hide is
     * disabled.
     */
    private void toggle() {
        //如果关闭自动隐藏控制栏，则不隐藏
        if (!isEnableHideControllerView){
            return;
        }
        if (isShowing) {
            hide();
        } else {
            show();
            hideViewDelay();
        }
    }

    @Override
    public void release() {
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacksAndMessages(null);
            mWeakHandler = null;
        }
    }

    /**
     * Time of the last click accepted by onClick's 300 ms debounce.
     */
    private long mLastClickTime;

    /**
     * Chooses the action from the last state given to updatePlayState. States 2 and 4 resume;
     * states 1, 3, 6 and 7 pause and hide the replay layout; any other state only shows the bars.
     * Every branch shows the bars.
     */
    private void togglePlayState() {
        switch (mCurrentPlayState) {
            case 2:
            case 4:
                if (businessType == VIP_PAGE_TOP_VIDEO){
                    // The statistic is sent only for VIP_PAGE_TOP_VIDEO, with a label that differs
                    // between the resume and pause branches.
                    StatisticManager.INSTANCE.homeMemberVideoPlayButtonClick("播放");
                }
                if (mControllerCallback != null) {
                    mControllerCallback.onResume();
                }
                show();
                break;
            case 1:
            case 3:
            case 6:
            case 7:
                if (businessType == VIP_PAGE_TOP_VIDEO){
                    StatisticManager.INSTANCE.homeMemberVideoPlayButtonClick("暂停");
                }
                if (mControllerCallback != null) {
                    mControllerCallback.onPause();
                }
                mLayoutReplay.setVisibility(View.GONE);
                show();
                break;
            default:
                show();
                break;
        }
    }

    @Override
    public void updatePlayState(int currentPlayState) {
        // Updates the icon, loading spinner and replay layout for states 1, 2, 3, 4 and 6. Any
        // other value changes no view but is still stored, so togglePlayState and hide act on it.
        switch (currentPlayState) {
            case 1:
            case 6:
                mIvPause.setImageResource(R.drawable.ic_vod_pause_normal);
                hideVideoLoading();
                toggleView(mLayoutReplay, false);

                break;
            case 2:
                mIvPause.setImageResource(R.drawable.ic_vod_play_normal);
                hideVideoLoading();
                toggleView(mLayoutReplay, false);
                break;
            case 3:
                mIvPause.setImageResource(R.drawable.ic_vod_pause_normal);
                showVideoLoading();
                toggleView(mLayoutReplay, false);
                break;
            case 4:
                mIvPause.setImageResource(R.drawable.ic_vod_play_normal);
                hideVideoLoading();
                toggleView(mLayoutReplay, true);
                break;
        }
        // Stored after the views change; hide, togglePlayState and checkShowPointKeyFrameView read
        // it.
        mCurrentPlayState = currentPlayState;
    }

    private void toggleView(View view, boolean show) {
        // GONE rather than INVISIBLE, so a hidden view frees its layout space.
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateVideoProgress(long currentTimeMs, long playableDurationMs, long totalDurationMs) {
        // Negative times are treated as 0.
        if (currentTimeMs < 0) {
            currentTimeMs = 0;
        }
        mProgress = currentTimeMs;
        mTvCurrent.setText(TCTimeUtil.formattedTime(currentTimeMs));
        // A non-positive total keeps the previous duration instead of zeroing it.
        if (totalDurationMs > 0) {
            mDuration = totalDurationMs;
        }

        // With no known duration, the ratio defaults to 1. For example, 30000 of 120000 gives
        // 0.25.
        float progress = mDuration > 0 ? (float) mProgress / mDuration : 1;
        // Position 0 always maps to ratio 0 and resets mLivePushDuration.
        if (mProgress == 0) {
            progress = 0;
            mLivePushDuration = 0;
        }
        // A position past the duration stops here. The current-time text is already updated, but
        // the bar, duration text and key-frame check are skipped.
        if (progress < 0 || progress > 1) {
            return;
        }
        float playablePogress = mDuration > 0 ? (float) playableDurationMs / mDuration : 1;

        int secondaryPos = 0;
        if (playablePogress >= 0 && playablePogress <= 1) {
            // For example, playable 60000 of 120000 rounds to secondary progress 50; an
            // out-of-range buffer ratio leaves it at 0.
            secondaryPos = Math.round(playablePogress * mSeekBarProgress.getMax());
        }

        // Continuing the example, 0.25 of max 100 gives 25.
        int pos = Math.round(progress * mSeekBarProgress.getMax());
        // Skipped while a seek gesture drags the bar.
        if (!mIsChangingSeekBarProgress) {
            mSeekBarProgress.setProgress(pos, secondaryPos);
        }

        mTvDuration.setText(TCTimeUtil.formattedTime(mDuration));

        // Passed in the same time units as mProgress.
        checkShowPointKeyFrameView(mProgress);
    }

    /**
     * Asks the seek bar to show a key-frame point near pos only when a key-frame list exists and
     * the state is 1.
     */
    private void checkShowPointKeyFrameView(float pos) {
        if (ListUtils.isNotEmpty(mTXPlayKeyFrameDescInfoList)) {
            if (mSeekBarProgress != null) {
                if (mCurrentPlayState == 1) {
                    mSeekBarProgress.checkShowByProgressDuration(pos);
                }
            }
        }
    }

    /**
     * Ignores non-positive durations, so a missing value cannot wipe a known one.
     */
    public void updateTotalDuration(long duration) {
        if (duration <= 0) {
            return;
        }
        mDuration = duration;
        mTvDuration.setText(TCTimeUtil.formattedTime(mDuration));
    }

    public void updateSpeedButtonText(String text){
        // Blank text leaves the current label.
        if (StringUtils.isNotBlank(text)){
            mBtnSpeed.setText(text);
        }
    }

    @Override
    public void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {
        // The overlay and key-frame check react only to user drags, so programmatic setProgress
        // calls from updateVideoProgress skip them. pos is in mDuration's units; for example, 10
        // of 100 with 60000 gives 6000.
        float percentage = (float) progress / seekBar.getMax();
        float pos = mDuration * percentage;
        if (mGestureVideoProgressLayout != null && fromUser) {
            mGestureVideoProgressLayout.show();
            mGestureVideoProgressLayout.setTimeText(TCTimeUtil.formattedTime((long) pos) + " / " + TCTimeUtil.formattedTime(mDuration));
            mGestureVideoProgressLayout.setProgress(progress);
        }
        if (fromUser) {
            checkShowPointKeyFrameView(pos);
        }
    }

    @Override
    public void onStartTrackingTouch(TCPointSeekBar seekBar) {
        // Cancels the auto-hide for the length of the drag; onStopTrackingTouch re-arms it.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacks(mHideViewRunnable);
        }
    }

    @Override
    public void onStopTrackingTouch(TCPointSeekBar seekBar) {
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        // Out-of-range progress seeks nothing, but the hide is still re-armed below.
        if (progress >= 0 && progress <= max) {

            //隐藏重播页面
            toggleView(mLayoutReplay, false);
            // For example, 40 of 100 with mDuration 90000 seeks to 36000. Resume follows the seek,
            // so releasing the bar always resumes playback when a callback is set.
            float percentage = (float) progress / max;
            int pos = (int) (mDuration * percentage);
            if (mControllerCallback != null) {
                mControllerCallback.onSeekTo(pos);
                mControllerCallback.onResume();
            }
        }
        hideViewDelay();
    }

    private int mIvVttTextArrowXOffset;

    @Override
    public void onSeekBarPointClick(final TCPointSeekBar.TCPointView pointView, final boolean isNeedSeek) {
        if (pointView == null || pointView.getPointParams() == null) {
            return;
        }
        // Posted on the point view, so the params and location are read on a later pass of the UI
        // thread rather than inside the seek bar's callback.
        pointView.post(new Runnable() {
            @Override
            public void run() {
                TCPointSeekBar.PointParams params = pointView.getPointParams();
                if (mTvVttText == null || params == null) {
                    return;
                }
                // Restarts the hide with KEY_FREAM_HIDE_DELAY; hide also removes this text and
                // arrow.
                if (mWeakHandler != null && mHideViewRunnable != null) {
                    mWeakHandler.removeCallbacks(mHideViewRunnable);
                    mWeakHandler.postDelayed(mHideViewRunnable, KEY_FREAM_HIDE_DELAY);
                }
                // Index that seekToKeyFramePos uses into mTXPlayKeyFrameDescInfoList, so it must
                // match the order of the points built from that list.
                mSelectedPos = pointView.getPosition();
                int[] viewPos = new int[2];
                // The window x of the point view is used directly as the text's horizontal anchor.
                pointView.getLocationInWindow(viewPos);
                int xPos = viewPos[0];
                String text = params.getContent();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    ViewUtils.setVisibility(mTvVttText, View.INVISIBLE);
                }
                mTvVttText.setText(text);
                adjustVttTextViewPos(xPos);

                if (isNeedSeek) {
                    // Goes through onClick, so the seek happens only if the last accepted click
                    // was at least 300 ms earlier.
                    mTvVttText.performClick();
                }

                ViewUtils.setVisibility(mTvVttText, View.VISIBLE);
                ViewUtils.setVisibility(mIvVttTextArrow, View.VISIBLE);
            }
        });
    }

    /**
     * Centres the text on x and keeps it inside the screen width; the arrow is offset from x by 3
     * dp and is not clamped. With width 200, x 40 gives margin -60, which is clamped to 0; x 1000
     * on a 1080 screen gives 900, and because 900 + 200 > 1080 the margin becomes 880.
     */
    private void adjustVttTextViewPos(int x) {
        mTvVttText.post(new Runnable() {
            @Override
            public void run() {
                int tvWidth = mTvVttText.getWidth();
                int tvLeftMargin = x - tvWidth / 2;
                // The cast requires the text's parent to give it margin layout params.
                ViewGroup.MarginLayoutParams tvParams = (ViewGroup.MarginLayoutParams) mTvVttText.getLayoutParams();
                tvParams.leftMargin = tvLeftMargin;
                if (tvLeftMargin < 0) {
                    tvParams.leftMargin = 0;
                }
                int screenWidth = DisplayUtils.getScreenWidth(XbBaseApplication.INSTANCE);
                if (tvLeftMargin + tvWidth > screenWidth) {
                    tvParams.leftMargin = screenWidth - tvWidth;
                }
                mTvVttText.setLayoutParams(tvParams);
                mTvVttText.requestLayout();
                if (mIvVttTextArrow != null) {
                    ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) mIvVttTextArrow.getLayoutParams();
                    arrowParams.leftMargin = x + mIvVttTextArrowXOffset;
                    mIvVttTextArrow.setLayoutParams(arrowParams);
                    mIvVttTextArrow.requestLayout();
                }
            }
        });
    }

    private int mSelectedPos = -1;
    private boolean isCheckedKeyFrameFirstDisplay;

    /**
     * Does nothing until a point has been tapped, because mSelectedPos starts at -1 and only
     * onSeekBarPointClick sets it.
     */
    private void seekToKeyFramePos() {
        if (mSelectedPos < 0) {
            return;
        }
        float keyFramePos = 0;
        // Without a list, the seek goes to 0.
        if (mTXPlayKeyFrameDescInfoList != null) {
            keyFramePos = mTXPlayKeyFrameDescInfoList.get(mSelectedPos).time;
        }
        if (mControllerCallback != null) {
            // The key frame's time is truncated to int and passed straight to onSeekTo, then
            // playback resumes.
            mControllerCallback.onSeekTo((int) keyFramePos);
            mControllerCallback.onResume();
        }
        //隐藏重播页面
        if (mTvVttText != null) {
            // The replay layout is hidden after a key-frame seek.
            toggleView(mLayoutReplay, false);
        }
    }

    /**
     * Only stores the list; points appear on the seek bar when show or checkKeyFrameFirstDisplay
     * rebuilds them.
     */
    public void updateKeyFrameDescInfo(List<TCPlayKeyFrameDescInfo> list) {
        mTXPlayKeyFrameDescInfoList = list;
    }

    /**
     * Requires a positive duration, because each point's position is its time divided by
     * mDuration.
     */
    public void updateSeekBarKeyFrameList() {
        if (mDuration <= 0) {
            return;
        }

        // A null list still replaces the bar's points with an empty list, which clears any shown
        // points.
        List<TCPointSeekBar.PointParams> list = new ArrayList<>();
        if (mTXPlayKeyFrameDescInfoList != null) {
            XbLog.d(TAG, "show mTXPlayKeyFrameDescInfoList mDuration=" + mDuration + ", size=" + mTXPlayKeyFrameDescInfoList.size());
            for (TCPlayKeyFrameDescInfo info : mTXPlayKeyFrameDescInfoList) {
                // Each point's progress is its time over mDuration, scaled to the bar max and
                // truncated; the point also keeps its content and time.
                float percentage = info.time / mDuration;
                int progress = (int) (percentage * mSeekBarProgress.getMax());
                list.add(new TCPointSeekBar.PointParams(progress, -1, info.content, info.time));
            }
        } else {
            XbLog.d(TAG, "show mTXPlayKeyFrameDescInfoList is null");
        }

        mSeekBarProgress.setPointList(list);
    }

    public void showVideoLoading() {
        toggleView(mPbLiveLoading, true);
    }

    public void hideVideoLoading() {
        toggleView(mPbLiveLoading, false);
    }

    /**
     * The selected state drives the mute icon and is what the next mute click inverts.
     */
    public void setMute(boolean isMute) {
        if (mIvMute != null) {
            mIvMute.setSelected(isMute);
        }
    }

    public void setMuteDisplay(boolean isDisplay) {
        if (mIvMute != null) {
            ViewUtils.setVisibility(mIvMute, isDisplay ? View.VISIBLE : View.GONE);
        }
    }

    public void setShareAndFloatVisibility(boolean isShare, boolean isFloat){
        if (mIvShare != null){
            ViewUtils.setVisibility(mIvShare, isShare ? View.VISIBLE : View.GONE);
        }
        if (mIvFloat != null){
            ViewUtils.setVisibility(mIvFloat, isFloat ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * x and y are fractions of this view's size that mark the bitmap's centre. For example, width
     * 1000, x 0.9 and a 100-wide bitmap place its left edge at 850.
     */
    @Override
    public void setWatermark(final Bitmap bitmap, final float x, final float y) {
        mWaterMarkBmp = bitmap;
        mWaterMarkBmpX = x;
        mWaterMarkBmpY = y;
        // Posted so getWidth and getHeight are read on a later UI pass; a null bitmap hides the
        // watermark at once.
        if (bitmap != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    int width = getWidth();
                    int height = getHeight();
                    int tempX = (int) (width * mWaterMarkBmpX) - bitmap.getWidth() / 2;
                    int tempY = (int) (height * mWaterMarkBmpY) - bitmap.getHeight() / 2;

                    mIvWatermark.setX(tempX);
                    mIvWatermark.setY(tempY);
                    mIvWatermark.setVisibility(View.VISIBLE);
                    setBitmap(mIvWatermark, bitmap);
                }
            });
        } else {
            mIvWatermark.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBackground() {
        post(new Runnable() {
            @Override
            public void run() {
                // Fades alpha from 0 to 1 over 500 ms; visibility is set to VISIBLE only on the
                // update whose value is exactly 1.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        mBackground.setAlpha(value);
                        if (value == 1) {
                            mBackground.setVisibility(View.VISIBLE);
                        }
                    }
                });
                valueAnimator.start();
            }
        });
    }

    @Override
    public void hideBackground() {
        // Skipped when auto-hide is disabled, so the background stays as it is.
        if (!isEnableHideControllerView){
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // A background that is already hidden is not animated again.
                if (mBackground.getVisibility() != View.VISIBLE) {
                    return;
                }
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        mBackground.setAlpha(value);
                        // GONE is set only on the update that reports exactly 0.
                        if (value == 0) {
                            mBackground.setVisibility(View.GONE);
                        }
                    }
                });
                valueAnimator.start();
            }
        });
    }

    /**
     * 显示或隐藏底部控制栏
     */
    public void toggleCleanScreen() {
        // Fades the bottom bar in or out over 200 ms based on its current visibility alone,
        // without changing isShowing or the hide timer.
        if (mLayoutBottom != null) {
            if (mLayoutBottom.getVisibility() != View.VISIBLE) {
                //显示控制栏
                AnimationUtils.INSTANCE.displayWithAnimationAlpha(mLayoutBottom, 200, true, null);

            } else {
                //隐藏控制栏
                if (mLayoutBottom.getVisibility() == View.VISIBLE) {
                    AnimationUtils.INSTANCE.dismissWithAnimationFromAlpha(mLayoutBottom, 200, null);
                }
            }
        }
    }

    /**
     * Disables auto-hide for the rest of this view's life, since nothing shown sets it back, and
     * hides the mute and fullscreen icons.
     */
    public void setLivePlayBackStyle(boolean isShowStartTime, boolean isShowEndTime, String live_title, String startTime) {
        isLivePlayBack = true;
        isEnableHideControllerView = false;
        if (mIvMute != null){
            ViewUtils.setVisibility(mIvMute, View.GONE);
        }
        if (mIvFullScreen != null) {
            mIvFullScreen.setVisibility(View.GONE);
        }
    }

    public void setNoFullScreenStyle(){
        if (mIvFullScreen != null) {
            mIvFullScreen.setVisibility(View.GONE);
        }
    }

    /**
     * 首次展示关键帧锚点，只检查一次
     *
     * @param nowItemList 关键帧列表
     */
    public void checkKeyFrameFirstDisplay(List<TCPlayKeyFrameDescInfo> nowItemList) {
        // A one-shot check: it waits for a positive duration, and the first call after that uses
        // up the flag even if the list is null or empty.
        XbLog.d(TAG, "checkKeyFrameFirstDisplay mDuration=" + mDuration);
        if (mDuration <= 0) {
            return;
        }
        if (isCheckedKeyFrameFirstDisplay) {
            return;
        }
        isCheckedKeyFrameFirstDisplay = true;
        if (nowItemList != null && nowItemList.size() > 0) {
            if (mSeekBarProgress != null) {
                //保存列表数据
                mTXPlayKeyFrameDescInfoList = nowItemList;
                mSeekBarProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBarKeyFrameList();
                    }
                });
            }
        }
    }

    /**
     * Applies the VIP replay icon when the VIP type is set; the type also gates the play/pause
     * statistics in togglePlayState.
     */
    public void setBusinessType(int businessType) {
        this.businessType = businessType;
        if (businessType == VIP_PAGE_TOP_VIDEO){
            mIvReplay.setImageResource(R.drawable.ic_replay_vip_style);
        }
    }
}
