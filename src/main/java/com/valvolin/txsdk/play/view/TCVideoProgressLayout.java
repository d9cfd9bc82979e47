package com.valvolin.txsdk.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows the target time ("mm:ss / mm:ss") and position for a moment while seeking. */
public class TCVideoProgressLayout extends LinearLayout {

    private static final long HIDE_DELAY = 1000;
    private final TextView mTimeText;
    private final ProgressBar mProgressBar;
    private final Runnable mHide = () -> setVisibility(GONE);

    public TCVideoProgressLayout(Context context) {
        this(context, null);
    }

    public TCVideoProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTimeText = new TextView(context);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mTimeText);
        addView(mProgressBar);
        setVisibility(GONE);
    }

    public void setTimeText(String text) {
        mTimeText.setText(text);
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
