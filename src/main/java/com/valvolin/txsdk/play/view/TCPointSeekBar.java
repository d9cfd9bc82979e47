package com.valvolin.txsdk.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar (played part, buffered part, thumb) that also carries key-frame points: each point
 * is a small view at its progress; tapping it, or playback reaching its time, reports it.
 */
public class TCPointSeekBar extends RelativeLayout {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(TCPointSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(TCPointSeekBar seekBar);

        void onStopTrackingTouch(TCPointSeekBar seekBar);
    }

    public interface OnSeekBarPointClickListener {
        void onSeekBarPointClick(TCPointView view, boolean isNeedSeek);
    }

    /** A point: its progress on the bar, its colour (-1 for the default), its text and its time. */
    public static class PointParams {
        int progress;
        int color = Color.WHITE;
        String content;
        float time;

        public PointParams(int progress, int color, String content, float time) {
            this.progress = progress;
            if (color != -1) this.color = color;
            this.content = content;
            this.time = time;
        }

        public String getContent() {
            return content;
        }
    }

    /** The view of one point; its position is its index in the list last set. */
    public static class TCPointView extends View {
        private final PointParams mParams;
        private final int mPosition;

        public TCPointView(Context context, PointParams params, int position) {
            super(context);
            mParams = params;
            mPosition = position;
            setBackgroundColor(params.color);
        }

        public PointParams getPointParams() {
            return mParams;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TCPointView> mPointViews = new ArrayList<>();
    private List<PointParams> mPointList;
    private int mMax = 100;
    private int mProgress;
    private int mSecondaryProgress;
    private boolean mTracking;
    private OnSeekBarChangeListener mListener;
    private OnSeekBarPointClickListener mPointClickListener;

    public TCPointSeekBar(Context context) {
        this(context, null);
    }

    public TCPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setOnPointClickListener(OnSeekBarPointClickListener listener) {
        mPointClickListener = listener;
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, false);
    }

    public void setProgress(int progress, int secondaryProgress) {
        mSecondaryProgress = clamp(secondaryProgress);
        setProgressInternal(progress, false);
    }

    private int clamp(int progress) {
        return Math.max(0, Math.min(mMax, progress));
    }

    private void setProgressInternal(int progress, boolean fromUser) {
        mProgress = clamp(progress);
        invalidate();
        if (mListener != null) mListener.onProgressChanged(this, mProgress, fromUser);
    }

    /** Replaces the points; an empty list clears them. */
    public void setPointList(List<PointParams> pointList) {
        mPointList = pointList;
        for (TCPointView view : mPointViews) removeView(view);
        mPointViews.clear();
        if (pointList == null) return;
        int size = getHeight() > 0 ? getHeight() / 3 : 8;
        for (int i = 0; i < pointList.size(); i++) {
            final TCPointView view = new TCPointView(getContext(), pointList.get(i), i);
            LayoutParams lp = new LayoutParams(size, size);
            lp.addRule(CENTER_VERTICAL);
            lp.leftMargin = getWidth() * clamp(pointList.get(i).progress) / Math.max(1, mMax) - size / 2;
            view.setOnClickListener(v -> {
                if (mPointClickListener != null) mPointClickListener.onSeekBarPointClick(view, true);
            });
            mPointViews.add(view);
            addView(view, lp);
        }
    }

    /** When playback (in seconds) reaches a point's time, the point is reported without a seek. */
    public void checkShowByProgressDuration(float pos) {
        if (mPointClickListener == null) return;
        for (TCPointView view : mPointViews) {
            if ((int) view.getPointParams().time == (int) pos) {
                mPointClickListener.onSeekBarPointClick(view, false);
                return;
            }
        }
    }

    /** Points set before layout, or at another size (as on entering full screen), are placed again. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPointList != null) post(() -> setPointList(mPointList));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float cy = getHeight() / 2f;
        float h = Math.max(2, getHeight() / 8f);
        mPaint.setColor(0x55FFFFFF);
        canvas.drawRect(0, cy - h / 2, w, cy + h / 2, mPaint);
        mPaint.setColor(0x99FFFFFF);
        canvas.drawRect(0, cy - h / 2, w * (float) mSecondaryProgress / Math.max(1, mMax), cy + h / 2, mPaint);
        float x = w * (float) mProgress / Math.max(1, mMax);
        mPaint.setColor(0xFFFF7A00);
        canvas.drawRect(0, cy - h / 2, x, cy + h / 2, mPaint);
        canvas.drawCircle(x, cy, h * 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() <= 0) return false;
        int progress = (int) (event.getX() / getWidth() * mMax);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this);
                setProgressInternal(progress, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) setProgressInternal(progress, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    mTracking = false;
                    setProgressInternal(progress, true);
                    if (mListener != null) mListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
