/*
 * A full-screen playback control overlay that turns taps, drags, seek-bar moves and button clicks
 * into calls on a XbVideoControllerCallback, and redraws its bars from the play state and progress
 * that the player pushes in. The player feeds it through updatePlayState and updateVideoProgress,
 * which update the mDuration, mProgress and mCurrentPlayState that the seek and toggle code later
 * read. Touches pass from onTouchEvent to a GestureDetector, and then to TCVideoGestureUtil, which
 * reports volume, brightness and seek drags. A weak handler runs HideViewControllerViewRunnable to
 * hide the top and bottom bars a fixed time after each interaction, and after release() nothing
 * further is scheduled.
 */
package com.valvolin.txsdk.xbplay.contoller;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.utils.StringUtils;
import com.valvolin.common.utils.ViewUtils;
import com.valvolin.txsdk.R;
import com.valvolin.txsdk.play.bean.TCPlayKeyFrameDescInfo;
import com.valvolin.txsdk.play.utils.TCTimeUtil;
import com.valvolin.txsdk.play.utils.TCVideoGestureUtil;
import com.valvolin.txsdk.play.view.TCPointSeekBar;
import com.valvolin.txsdk.play.view.TCVideoProgressLayout;
import com.valvolin.txsdk.play.view.TCVolumeBrightnessProgressLayout;
import com.valvolin.txsdk.xbplay.listener.IXbVideoSpeedViewListener;
import com.valvolin.txsdk.xbplay.view.XbVideoSpeedView;

import com.valvolin.common.utils.WeakHandler2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XbVideoControllerFullScreen extends RelativeLayout implements IXbVideoControllerView, View.OnClickListener, TCPointSeekBar.OnSeekBarChangeListener, IXbVideoSpeedViewListener {

    /**
     * release() sets this to null, so every later use checks for null first and then skips the
     * auto-hide scheduling.
     */
    private WeakHandler2 mWeakHandler = new WeakHandler2();
    // View
    private View mLayoutTop, mLayoutBottom;
    private LinearLayout mLayoutReplay;
    private XbVideoSpeedView mXbVideoSpeedView;
    private ImageView mIvBack, mIvPause, mIvMute,mIvWatermark;
    private TextView mTvTitle, mTvCurrent, mTvDuration, mTvVideoSpeed;
    private TCPointSeekBar mSeekBarProgress;
    private ProgressBar mPbLiveLoading;
    // 手势
    private GestureDetector mGestureDetector;
    /**
     * While true, taps still close the speed panel, but the bars do not toggle and double-tap,
     * scroll and drag-seek are ignored; nothing in this class sets it to true.
     */
    private boolean mLockScreen;

    private Bitmap mWaterMarkBmp;
    private float mWaterMarkBmpX;
    private float mWaterMarkBmpY;

    // 进度数据
    private long mProgress;
    /**
     * Holds the last non-negative duration from updateVideoProgress; every seek-bar-to-position
     * conversion scales by it, so seeks made before the first progress update resolve to 0.
     */
    private long mDuration;
    // 进度条是否在改变
    private boolean mIsChangingSeekBarProgress;
    // 是否显示
    private boolean isShowing;
    // 控制栏自动隐藏的延时
    private final long HIDE_DELAY = 7000;
    // 隐藏任务
    private  HideViewControllerViewRunnable mHideViewRunnable;
    // 状态回调
    private XbVideoControllerCallback mControllerCallback;
    // 当前状态
    private int mCurrentPlayState = -1;
    // 关键帧数据
    private List<TCPlayKeyFrameDescInfo> mTXPlayKeyFrameDescInfoList;
    // 当前选择
    private int mSelectedPos = -1;
    private Bitmap mBackgroundBmp;
    private TCVolumeBrightnessProgressLayout mGestureVolumeBrightnessProgressLayout;
    private TCVideoProgressLayout mGestureVideoProgressLayout;
    private TCVideoGestureUtil mVideoGestureUtil;

    public XbVideoControllerFullScreen(Context context) {
        super(context);
        init(context);
    }

    public XbVideoControllerFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XbVideoControllerFullScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Restarts the auto-hide countdown: removing the pending runnable first means repeated taps
     * push the hide back instead of stacking several hides.
     */
    private void hideControllerViewDelay() {
        if (mHideViewRunnable != null && mWeakHandler != null) {
            mWeakHandler.removeCallbacks(mHideViewRunnable);
            mWeakHandler.postDelayed(mHideViewRunnable, HIDE_DELAY);
        }
    }

    /**
     * The views must be looked up before initListener runs, because it dereferences them when it
     * attaches listeners.
     */
    private void init(Context context) {
        initView(context);
        initListener();
    }

    private void initListener() {
        mXbVideoSpeedView.setXbVideoSpeedViewListener(this);
        mSeekBarProgress.setOnSeekBarChangeListener(this);
        mIvMute.setOnClickListener(this);
        mLayoutReplay.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mTvVideoSpeed.setOnClickListener(this);
        mHideViewRunnable = new HideViewControllerViewRunnable(this);
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap arrives only after the double-tap window expires, so a
                // double tap never also toggles the bars.
                toggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When locked, returning false leaves the play state unchanged.
                if (mLockScreen) {
                    return false;
                }

                // 修改界面状态
                togglePlayState();
                show();
                hideControllerViewDelay();

                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true, even when locked, keeps the detector receiving the rest of this
                // gesture.
                if (mLockScreen) {
                    return true;
                }

                if (mVideoGestureUtil != null) {
                    // Takes the view width and the current seek-bar progress as the baseline, so a
                    // following horizontal drag seeks relative to the position shown at
                    // touch-down.
                    mVideoGestureUtil.reset(getWidth(), mSeekBarProgress.getProgress());
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mLockScreen) {
                    return false;
                }

                // The first event of a scroll may be missing, and the gesture helper needs both
                // events to measure the drag.
                if (e1 == null || e2 == null) {
                    return false;
                }

                if (mVideoGestureUtil != null && mGestureVolumeBrightnessProgressLayout != null) {
                    // The height of the volume/brightness overlay is passed in as the scale for
                    // vertical drags.
                    mVideoGestureUtil.check(mGestureVolumeBrightnessProgressLayout.getHeight(), e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });

        // 关闭长按, 长按会 cancel 事件
        mGestureDetector.setIsLongpressEnabled(false);

        mVideoGestureUtil = new TCVideoGestureUtil(getContext());
        mVideoGestureUtil.setVideoGestureListener(new TCVideoGestureUtil.VideoGestureListener() {
            @Override
            public void onVolumeGesture(float volume) {
                if (mGestureVolumeBrightnessProgressLayout != null) {
                    mGestureVolumeBrightnessProgressLayout.setImageResource(R.drawable.ic_volume_max);
                    // The volume is cast straight to int, so any fraction is dropped.
                    mGestureVolumeBrightnessProgressLayout.setProgress((int) volume);
                    mGestureVolumeBrightnessProgressLayout.show();
                }
            }

            @Override
            public void onBrightnessGesture(float value) {
                if (mGestureVolumeBrightnessProgressLayout != null) {
                    // Brightness arrives as a fraction and is scaled to a percentage, for example
                    // 0.45 becomes 45.
                    mGestureVolumeBrightnessProgressLayout.setProgress((int) (value * 100));
                    mGestureVolumeBrightnessProgressLayout.setImageResource(R.drawable.ic_light_max);
                    mGestureVolumeBrightnessProgressLayout.show();
                }
            }

            @Override
            public void onSeekGesture(int progress) {
                // This flag stops updateVideoProgress from moving the bar away from the dragged
                // position until onTouchEvent clears it on ACTION_UP.
                mIsChangingSeekBarProgress = true;

                if (mGestureVideoProgressLayout != null) {
                    // Clamps to the range 0 to max before the value is shown, so the overlay and
                    // the bar never go beyond the ends.
                    if (progress > mSeekBarProgress.getMax()) {
                        progress = mSeekBarProgress.getMax();
                    }

                    if (progress < 0) {
                        progress = 0;
                    }
                    mGestureVideoProgressLayout.setProgress(progress);
                    mGestureVideoProgressLayout.show();
                    // For example, 25 of max 100 with a 120000 ms duration gives 30000 ms, which
                    // is shown next to the total.
                    float progressPercent = (float) progress / mSeekBarProgress.getMax();
                    float currentTimePercent = mDuration * progressPercent;
                    mGestureVideoProgressLayout.setTimeText(
                            TCTimeUtil.formattedTime((long) currentTimePercent) + " / " + TCTimeUtil.formattedTime(mDuration)
                    );
                }
                if (mSeekBarProgress != null) {
                    mSeekBarProgress.setProgress(progress);
                }
            }
        });
    }

    /**
     * Inflation has to come first, because the findViewById calls below can only find children of
     * the inflated layout.
     */
    private void initView(Context context) {
        initViewInflate(context);
        mLayoutTop = findViewById(R.id.layout_top);
        mLayoutBottom = findViewById(R.id.layout_bottom);
        mLayoutReplay = findViewById(R.id.layout_replay);
        mXbVideoSpeedView = findViewById(R.id.view_video_speed);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mIvMute = findViewById(R.id.iv_mute);
        mIvPause = findViewById(R.id.iv_pause);
        mTvCurrent = findViewById(R.id.tv_current);
        mTvDuration = findViewById(R.id.tv_duration);
        mTvVideoSpeed = findViewById(R.id.btn_speed);
        mSeekBarProgress = findViewById(R.id.seekbar_progress);
        mSeekBarProgress.setProgress(0);
        mPbLiveLoading = findViewById(R.id.pb_live);
        mGestureVolumeBrightnessProgressLayout = findViewById(R.id.gesture_progress);
        mGestureVideoProgressLayout = findViewById(R.id.video_progress_layout);
        mIvWatermark = findViewById(R.id.large_iv_water_mark);
    }

    /**
     * Hides the replay panel and asks the callback to resume playback.
     */
    private void replay() {
        toggleView(mLayoutReplay, false);
        if (mControllerCallback != null) {
            mControllerCallback.onResume();
        }
    }

    private void showVideoSpeedView() {
        // The bars are hidden so they do not overlap the speed panel, and the callback is told
        // that the panel opened.
        hide();
        mXbVideoSpeedView.setVisibility(VISIBLE);
        if (mControllerCallback != null) {
            mControllerCallback.onSpeedButtonClick(true);
        }
    }

    /**
     * Does not restart the countdown when hiding. The speed panel is closed on every tap, even
     * when the screen is locked.
     */
    private void toggle() {
        if (!mLockScreen) {
            if (isShowing) {
                hide();
            } else {
                show();
                hideControllerViewDelay();
            }
        }

        if (mXbVideoSpeedView.getVisibility() == VISIBLE) {
            mXbVideoSpeedView.setVisibility(GONE);
        }
    }

    /**
     * Picks pause or resume from the last state given to updatePlayState: states 1, 3 and 6 call
     * onPause, 2 and 4 call onResume, and any other value only shows the bars. mCurrentPlayState
     * itself changes only when the player reports back through updatePlayState.
     */
    private void togglePlayState() {

        switch (mCurrentPlayState) {
            case 1:
            case 3:
            case 6:
                if (mControllerCallback != null) {
                    mControllerCallback.onPause();
                }
                mLayoutReplay.setVisibility(GONE);
                show();
                break;
            case 2:
            case 4:
                if (mControllerCallback != null) {
                    mControllerCallback.onResume();
                }
                show();
                break;
            default:
                show();
                break;
        }
    }

    private void toggleView(View view, boolean isShow) {
        view.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void hide() {
        isShowing = false;
        mLayoutTop.setVisibility(GONE);
        mLayoutBottom.setVisibility(GONE);
    }

    @Override
    public void hideBackground() {

    }

    public void hideVideoLoading() {
        toggleView(mPbLiveLoading, false);
    }

    public void initViewInflate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vw_xb_vod_controller_fullscreen, this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch forwards to the callback or to a local helper, and the analytics tracking at
        // the end runs for every click, matched or not.
        int id = v.getId();

        if (id == R.id.iv_back || id == R.id.tv_title) {

            if (mControllerCallback != null) {
                // The back arrow and the title do the same thing and request mode 1 from the
                // callback.
                mControllerCallback.onSwitchPlayMode(1);
            }
        } else if (id == R.id.iv_mute) {
            if (mControllerCallback != null) {
                // The requested mute is the opposite of the icon's selected state; the icon itself
                // changes only when the player calls setMute.
                mControllerCallback.setVideoMute(!v.isSelected());
            }
        } else if (id == R.id.btn_speed) {

            showVideoSpeedView();
        } else if (id == R.id.iv_pause) {
            togglePlayState();
        } else if (id == R.id.layout_replay) {
            replay();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser) {
        // Only user-driven changes (fromUser true) show the preview overlay; progress set from code
        // leaves it hidden.
        if (mGestureVideoProgressLayout != null && fromUser) {
            mGestureVideoProgressLayout.show();
            // For example, progress 40 of max 100 with a 90000 ms duration previews 36000 ms.
            float progressPercent = (float) progress / seekBar.getMax();
            float currentTimePercent = mDuration * progressPercent;
            mGestureVideoProgressLayout.setTimeText(
                    TCTimeUtil.formattedTime((long) currentTimePercent) + " / " + TCTimeUtil.formattedTime(mDuration)
            );
            mGestureVideoProgressLayout.setProgress(progress);
        }

    }

    @Override
    public void onSpeedChange(float speed) {
        if (mControllerCallback != null) {
            // Speed picks from the speed panel are passed straight to the callback.
            mControllerCallback.onSpeedChange(speed);
        }
    }

    @Override
    public void onStartTrackingTouch(TCPointSeekBar seekBar) {
        // Auto-hide is paused while the thumb is held, so the bars cannot vanish mid-drag;
        // onStopTrackingTouch schedules it again.
        if (mWeakHandler != null) {
            mWeakHandler.removeCallbacks(mHideViewRunnable);
        }
    }

    @Override
    public void onStopTrackingTouch(TCPointSeekBar seekBar) {

        // Reads the final thumb position once, at release, so the player gets one seek per drag
        // rather than one per move.
        int progress = seekBar.getProgress();

        int max = seekBar.getMax();

        // 异常检测
        if (progress >= 0 && progress <= max) {
            // 隐藏replay
            toggleView(mLayoutReplay, false);

            // Converts the bar position to a playback position in duration units, for example 50
            // of max 100 with a 120000 duration gives 60000. Playback then resumes after the seek.
            int position = (int) (((float) progress / max) * mDuration);

            if (mControllerCallback != null) {
                mControllerCallback.onSeekTo(position);
                mControllerCallback.onResume();
            }
        }

        if (mWeakHandler != null) {
            mWeakHandler.postDelayed(mHideViewRunnable, HIDE_DELAY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mGestureDetector != null) {
            // The detector sees every event first; the ACTION_UP handling below then completes any
            // horizontal drag-seek that it started.
            mGestureDetector.onTouchEvent(event);
        }

        // 锁屏
        if (!mLockScreen) {
            // ACTION_UP
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The gesture helper, not the seek bar, holds the target of a drag-seek, so it is
                // read, clamped to 0 to max and applied here on finger-up.
                if (mVideoGestureUtil != null && mVideoGestureUtil.isVideoProgressModel()) {
                    int progress = mVideoGestureUtil.getVideoProgress();

                    if (progress > mSeekBarProgress.getMax()) {
                        progress = mSeekBarProgress.getMax();
                    }

                    if (progress < 0) {
                        progress = 0;
                    }

                    mSeekBarProgress.setProgress(progress);

                    // seek
                    int position = (int) ((progress * 1.0f / mSeekBarProgress.getMax()) * mDuration);
                    if (mControllerCallback != null) {
                        mControllerCallback.onSeekTo(position);
                    }
                    // Cleared only after the seek is sent, so progress updates coming in meanwhile
                    // cannot pull the bar back to the old position.
                    mIsChangingSeekBarProgress = false;
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mWeakHandler != null) {
                mWeakHandler.removeCallbacks(mHideViewRunnable);
            }
            // Consuming ACTION_DOWN makes this view receive the rest of the gesture, and the
            // pending hide is cancelled while a finger is down.
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mWeakHandler != null) {
                mWeakHandler.postDelayed(mHideViewRunnable, HIDE_DELAY);
            }
        }

        // Every event is consumed, so touches never reach views below this overlay.
        return true;
    }

    @Override
    public void release() {
        if (mWeakHandler != null) {
            // After this the handler reference is null, so no further hides can be posted; call
            // this only when the controller is done.
            mWeakHandler.setCallback(null);
            mWeakHandler = null;
        }
    }

    @Override
    public void setBackground(Bitmap background) {

    }

    @Override
    public void setCallback(XbVideoControllerCallback callback) {
        mControllerCallback = callback;
    }


    /**
     * Only the icon's selected state changes here; onClick reads it to choose the next mute
     * request.
     */
    public void setMute(boolean isMute) {
        if (mIvMute != null) {
            mIvMute.setSelected(isMute);
        }
    }

    public void setMuteDisplay(boolean isShow) {
        if (mIvMute != null) {
            ViewUtils.setVisibility(mIvMute, isShow ? VISIBLE : GONE);
        }
    }

    @Override
    public void setWatermark(Bitmap watermark, float x, float y) {
        mWaterMarkBmp = watermark;
        mWaterMarkBmpY = y;
        mWaterMarkBmpX = x;
    }

    @Override
    public void show() {
        isShowing = true;
        mLayoutTop.setVisibility(VISIBLE);
        mLayoutBottom.setVisibility(VISIBLE);
        // The key-frame markers are rebuilt each time the bars appear, so they follow the latest
        // duration and bar maximum.
        List<TCPointSeekBar.PointParams> pointList = new ArrayList<>();
        if (mTXPlayKeyFrameDescInfoList != null) {
            for (TCPlayKeyFrameDescInfo info : mTXPlayKeyFrameDescInfoList) {
                // Each key frame is placed in proportion to its time over mDuration, scaled to the
                // seek bar's maximum.
                int pos = (int) (info.time / mDuration * mSeekBarProgress.getMax());
                pointList.add(new TCPointSeekBar.PointParams(pos, -1, info.content, info.time));
            }
        }
        mSeekBarProgress.setPointList(pointList);
    }

    @Override
    public void showBackground() {

    }

    public void showVideoLoading() {
        toggleView(mPbLiveLoading, true);
    }

    @Override
    public void updatePlayState(int state) {

        // Only the icon, the loading spinner and the replay panel change here: 1 and 6 show the
        // pause icon and hide loading, 2 shows the play icon, 3 shows loading, and 4 shows the
        // play icon with the replay panel.
        switch (state) {
            case 1:
            case 6:
                // 控制 view
                mIvPause.setImageResource(R.drawable.ic_vod_pause_normal);
                hideVideoLoading();
                toggleView(mLayoutReplay, false);
                break;
            case 2:
                // 控制 view
                mIvPause.setImageResource(R.drawable.ic_vod_play_normal);
                toggleView(mLayoutReplay, false);
                break;
            case 3:
                // 控制 view
                mIvPause.setImageResource(R.drawable.ic_vod_pause_normal);
                showVideoLoading();
                toggleView(mLayoutReplay, false);
                break;
            case 4:
                // 控制 view
                mIvPause.setImageResource(R.drawable.ic_vod_play_normal);
                toggleView(mLayoutReplay, true);
                break;
            default:
                break;
        }

        // Stored for every value, including ones the switch ignores, so togglePlayState always
        // acts on the latest report.
        mCurrentPlayState = state;

    }

    public void updateSpeedButtonText(float speedValue, String speedText) {

        // The panel's selection always follows the new speed, but a blank label leaves the button
        // text unchanged.
        mXbVideoSpeedView.updateSelectSpeed(speedValue);
        if (StringUtils.isNotBlank(speedText)) {
            mTvVideoSpeed.setText(speedText);
        }
    }

    public void updateTitle(String title) {
        if (StringUtils.isNotBlank(title)) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void updateVideoProgress(long progress, long buffer, long duration) {

        // Negative inputs are treated as 0 before they are stored.
        progress = progress < 0 ? 0 : progress;

        mProgress = progress;

        mDuration = duration < 0 ? 0 : duration;

        mTvCurrent.setText(TCTimeUtil.formattedTime(progress));

        // With no known duration, the ratio is 0 if progress is 0 and 1 otherwise. For example,
        // progress 30000 of 120000 gives 0.25.
        float ch = 1;// current
        if (mDuration > 0) {
            ch = mProgress * 1.0f / mDuration;
        } else if (mProgress == 0) {
            ch = 0;
        }

        // A ratio above 1, where progress is beyond the duration, skips the whole update,
        // including the bar and the duration text.
        if (ch >= 0 && ch <= 1) {
            // A buffer ratio outside 0 to 1 leaves the buffer mark at 0. With no duration it
            // defaults to 1, which fills the buffer to max; otherwise 60000 of 120000 on max 100
            // gives 50.
            float cur = 1;// Cache

            if (mDuration > 0) {
                cur = buffer * 1.0f / mDuration;
            }

            int bufferPos = 0;

            if (cur >= 0 && cur <= 1) {
                bufferPos = Math.round(cur * mSeekBarProgress.getMax());
            }

            int pos = Math.round(ch * mSeekBarProgress.getMax());
            // 设置位置和缓存
            if (!mIsChangingSeekBarProgress) {
                mSeekBarProgress.setProgress(pos, bufferPos);
            }
            mTvDuration.setText(TCTimeUtil.formattedTime(mDuration));
        }
    }

    /**
     * Holds the controller only weakly, so a pending hide does not keep a detached view alive, and
     * it does nothing once the controller has been collected.
     */
    public static class HideViewControllerViewRunnable implements Runnable {
        public WeakReference<XbVideoControllerFullScreen> mWefController;

        public HideViewControllerViewRunnable(XbVideoControllerFullScreen controller) {
            mWefController = new WeakReference<XbVideoControllerFullScreen>(controller);
        }

        @Override
        public void run() {
            if (mWefController != null && mWefController.get() != null) {
                mWefController.get().hide();
            }
        }
    }
}
