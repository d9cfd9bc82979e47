/*
 * Draws a horizontal bar whose filled width is mCurProgress out of mMax, animated with
 * ValueAnimators to show page loading. autoSmoothMoveProgress resets the bar and chains timed
 * steps up to 3800. stopSmoothMoveProgress rushes the running step to 3800 when loading finishes
 * early. dismiss fills the bar to MAX while fading it out, then resets the state and hides the
 * view. These paths share the animator fields, and they strip listeners before cancelling so that
 * a cancelled run cannot fire its chained callbacks. isLoadingProgress judges loading from the
 * progress value and startTime.
 */
package com.valvolin.common.widgets;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.orhanobut.logger.Logger;
import com.valvolin.common.R;
import com.valvolin.common.utils.DisplayUtils;
import com.valvolin.common.utils.MergeAnimators;
import com.valvolin.common.utils.SimpleAnimatorListener;
import com.valvolin.common.utils.ViewUtils;

public class WebviewProgressBar extends View {

    public static String TAG = WebviewProgressBar.class.getSimpleName();

    /**
     * Called when one animation step or the whole sequence has finished.
     */
    public interface OnEndListener {

        void onEnd();
    }

    private Context mContext;

    /**
     * 背景色
     */
    private int mColor;
    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * 背景透明度
     */
    private int mAlpha = 255;

    /**
     * 最大值
     */
    private int mMax;

    /**
     * This is the default maximum and the fixed end value that dismiss fills toward. The step
     * targets 2500, 3250 and 3800 used in this class are on the same scale.
     */
    public static final int MAX = 4000;

    /**
     * 进度
     */
    private int mCurProgress;

    /**
     * 宽度
     */
    private int mWidth;

    /**
     * 高度
     */
    private int mHeight;

    /**
     * 默认高度
     */
    private int mDefaultHeight;

    /**
     * Holds the current progress animator, which each setCurProgress and dismiss call replaces so
     * that later cancels reach the newest run.
     */
    private ValueAnimator animator;

    /**
     * Holds the combined dismiss animation so that a new load can cancel it.
     */
    private Animator dismissAnimator;

    private ValueAnimator dismissAlphaAnimator;

    /**
     * When true, the last load step takes 6000 ms instead of 3000 ms. dismiss clears it.
     */
    private boolean isFromNetReload = false;

    /**
     * 是否是加载错误
     */
    private boolean isPageError;

    /**
     * Holds the load start time in milliseconds. A value of 0 means no load is tracked, and the
     * end of the dismiss animation resets it to 0.
     */
    private long startTime;

    public WebviewProgressBar(Context context) {
        this(context, null);
    }


    public WebviewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebviewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAttr(attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttr(AttributeSet attrs) {
        //1---初始化View的时候，获取VIew的自定义属性
        //获取自定义属性
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.WebviewProgressBar);
        //2---替换成我们自己的获取方式
        //获取最大值
        mMax = typedArray.getInt(R.styleable.WebviewProgressBar_max, MAX);
        //获取当前值
        mCurProgress = typedArray.getInt(R.styleable.WebviewProgressBar_progress, 0);
        //获取默认高度
        mDefaultHeight = typedArray.getInt(R.styleable.WebviewProgressBar_progressHeight, 200);
        //获取颜色
        mColor = typedArray.getColor(R.styleable.WebviewProgressBar_progressColor, Color.parseColor("#0AC416"));
        //3---回收资源
        typedArray.recycle();
        // The paint is created once with the attribute color, and onDraw only changes its alpha.
        mPaint = new Paint();
        mPaint.setColor(mColor);
    }

    public void autoSmoothMoveProgress(final OnEndListener listener) {
        // Listeners are removed before cancelling, because cancel also ends the animation, and the
        // old end callback would otherwise start the next chained step or dismiss.
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
        if (animator != null && animator.isRunning()) {
            Logger.t(TAG).d("autoSmoothMoveProgress animator is ::=== running and mCurProgress is ::=== " + mCurProgress);
            animator.cancel();
        } else {
            Logger.t(TAG).d("autoSmoothMoveProgress animator is not::=== running! and mCurProgress is ::=== " + mCurProgress);
        }
        if (dismissAnimator != null) {
            dismissAnimator.removeAllListeners();
            dismissAnimator.cancel();
        }
        if (dismissAlphaAnimator != null) {
            dismissAlphaAnimator.removeAllListeners();
            dismissAlphaAnimator.removeAllUpdateListeners();
            dismissAlphaAnimator.cancel();
        }
        // Restores full opacity in case a fade was interrupted.
        mAlpha = 255;
        if (mCurProgress != 0) {
            setNormalProgress(0);
        }
        //web view is started to load progress
        startTime = System.currentTimeMillis();
        // Runs three linear steps: 0 to 2500 over 3 s, then to 3250 over 3 s, then to 3800 over 3
        // s, or over 6 s on a net reload. Each step starts from the end of the previous one, and
        // after the last step dismiss runs and the caller's listener fires.
        setCurProgress(2500, 3000, new OnEndListener() {
            @Override
            public void onEnd() {
                setCurProgress(3250, 3000, new OnEndListener() {
                    @Override
                    public void onEnd() {
                        long normalDuration = 3000;
                        if (isFromNetReload) {
                            normalDuration = 6000;
                        }
                        setCurProgress(3800, normalDuration, new OnEndListener() {
                            @Override
                            public void onEnd() {
                                dismiss();
                                if (listener != null) {
                                    listener.onEnd();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void setCurProgress(int targetProgress, long duration, final OnEndListener listener) {
        setCurProgress(targetProgress, duration, listener, new LinearInterpolator());
    }

    public void setCurProgress(int targetProgress, long duration, final OnEndListener listener, TimeInterpolator TimeInterpolator) {

        // A bar at or past mMax restarts from 0. A target that is not above the current progress
        // is ignored, so the bar never moves backward, and in that case the listener is never
        // called.
        if (mCurProgress >= mMax) {
            mCurProgress = 0;
        }
        if (targetProgress <= mCurProgress) {//进度大的缓冲击小的,不是反序去
            return;
        }
        animator = ValueAnimator.ofInt(mCurProgress, targetProgress);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.setDuration(duration);
        animator.setInterpolator(TimeInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurProgress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        // The end listener also fires on cancel, because ValueAnimator.cancel ends the animation.
        // Callers therefore strip listeners before cancelling.
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    public void setNormalProgress(int progress) {
        mCurProgress = progress;
        invalidate();
    }

    public boolean isLoadingProgress() {

        // Loading means progress below the 3800 step target, a recorded start time, and less than
        // 14 seconds elapsed. For example, a load started 5 s ago at progress 3000 gives true,
        // while one started 15 s ago gives false whatever the progress.
        Logger.t(TAG).d("isLoadingProgress mCurProgress is  :==== " + mCurProgress + " === startTime is : ===== " + startTime + " ===== cost time is  ;;===== " + (System.currentTimeMillis() - startTime));
        //progress is loading .
        boolean isLoading = mCurProgress < 3800 && startTime > 0 && (System.currentTimeMillis() > startTime) && (System.currentTimeMillis() - startTime) < 14 * 1000;

        return isLoading;
    }

    public boolean isPageError() {
        return isPageError;
    }

    public boolean isFromNetReload() {
        return isFromNetReload;
    }

    public void setFromNetReload(boolean fromNetReload) {
        isFromNetReload = fromNetReload;
    }

    public void setPageError(boolean pageError) {
        isPageError = pageError;
    }

    /**
     * 得到当前的进度
     */
    public int getCurProgress() {
        return mCurProgress;
    }

    /**
     * 得到最大值
     */
    public int getMax() {
        return mMax;
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        this.mMax = max;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setAlpha(mAlpha);
        // The filled width scales by the progress fraction. For example, a width of 1080 px at
        // 2500 out of 4000 draws 675 px.
        canvas.drawRect(0, 0, mWidth * (mCurProgress / (float) mMax), mDefaultHeight, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // EXACTLY and UNSPECIFIED use the offered width. wrap_content (AT_MOST) uses 300 dip for
        // the width and mDefaultHeight dip for the height, regardless of the offered size. Under
        // UNSPECIFIED the height keeps its previous mHeight.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {//精确
            mWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {//最大到多少---wrap_content
            mWidth = DisplayUtils.dipToPx(mContext, 300);
        } else if (widthMode == MeasureSpec.UNSPECIFIED) {//不确定,一般用于系统内部,一般不用
            mWidth = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            mHeight = DisplayUtils.dipToPx(mContext, mDefaultHeight);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    public void stopSmoothMoveProgress(final OnEndListener listener) {
        // Acts only while a step animation is running below 3800 and no page error is set. It
        // cancels the slower chain after stripping its listeners, then finishes to 3800 in 300 ms
        // with deceleration and dismisses. In any other case nothing happens and the listener is
        // not called.
        if (mCurProgress < 3800 && !isPageError) {
            if (animator != null && animator.isRunning()) {
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator.cancel();
                setCurProgress(3800, 300, new OnEndListener() {
                    @Override
                    public void onEnd() {
                        dismiss();
                        if (listener != null) {
                            listener.onEnd();
                        }
                    }
                }, new DecelerateInterpolator());
            }
        }
    }

    public void dismiss() {
        dismiss(null, null);
    }

    /**
     * listener fires when the fill to MAX ends, and listener2 fires when the 300 ms fade ends.
     */
    public void dismiss(final OnEndListener listener, final OnEndListener listener2) {

        if (mCurProgress >= mMax) {
            mCurProgress = 0;
        }
        ValueAnimator equalAnimator = null;
        // Only when progress is below MAX does a 200 ms accelerating fill to MAX run alongside the
        // fade. At MAX there is no fill animator, and null is passed to the merge.
        if (mCurProgress < MAX) {
            equalAnimator = ValueAnimator.ofInt(mCurProgress, MAX);
            animator = equalAnimator;
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            equalAnimator.setDuration(200);
            equalAnimator.setInterpolator(new AccelerateInterpolator());
            equalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurProgress = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            equalAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    Logger.t(TAG).d("dismiss progress anima end!");
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            });
        }

        ValueAnimator alphaAnimator = ValueAnimator.ofInt(255, 0);
        dismissAlphaAnimator = alphaAnimator;
        alphaAnimator.removeAllUpdateListeners();
        alphaAnimator.removeAllListeners();
        alphaAnimator.setDuration(300);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAlpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        alphaAnimator.start();
        alphaAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener2 != null) {
                    listener2.onEnd();
                }
                Logger.t(TAG).d("dismiss alpha anima end!");
            }
        });

        // The merged animator's end resets the error flag, alpha, progress and startTime and sets
        // the view to GONE. Its cancel handler only restores alpha.
        Animator mergeAnimator = MergeAnimators.INSTANCE.mergeAnimators(equalAnimator, alphaAnimator);
        dismissAnimator = mergeAnimator;
        mergeAnimator.start();
        mergeAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                isPageError = false;
                mAlpha = 255;
                setNormalProgress(0);
                startTime = 0;
                ViewUtils.setVisibility(WebviewProgressBar.this, View.GONE);
                Logger.t(TAG).d("dismiss anima set end!");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mAlpha = 255;
            }
        });
        // Cleared at once rather than at the end of the animation, so the next load uses the
        // normal 3000 ms last step unless the flag is set again.
        isFromNetReload = false;
    }
}
