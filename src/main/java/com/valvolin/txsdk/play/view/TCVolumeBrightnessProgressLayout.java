package com.valvolin.txsdk.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** Shows the volume or brightness icon and level for a moment during a swipe. */
public class TCVolumeBrightnessProgressLayout extends LinearLayout {

    private static final long HIDE_DELAY = 1000;
    private final ImageView mImageView;
    private final ProgressBar mProgressBar;
    private final Runnable mHide = () -> setVisibility(GONE);

    public TCVolumeBrightnessProgressLayout(Context context) {
        this(context, null);
    }

    public TCVolumeBrightnessProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mImageView);
        addView(mProgressBar);
        setVisibility(GONE);
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    /** 0..100 */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(mHide);
        postDelayed(mHide, HIDE_DELAY);
    }
}
