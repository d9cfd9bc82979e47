/*
 * Shows the status footer at the bottom of a list, with one of four child views visible at a time:
 * a loading spinner, an error view to tap for a retry, an end-of-list view, or a look-more view.
 * Callers drive it through setStatus, which stores the status and has change() switch visibilities
 * and the spinner's rotation to match. Taps on the error and look-more views go to the registered
 * OnRetryListener or OnBottomClickListener, and each tap is then reported to the analytics click
 * tracker. The constructor inflates the layout, wires both click handlers and starts in GONE.
 */
package com.valvolin.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.valvolin.common.R;

public class RecycleViewRefreshFooterView extends FrameLayout {

    private static final String TAG = "RecycleViewRefreshFooterView";
    /**
     * These four views come from the inflated footer layout; change() leaves exactly one of them
     * visible, or none in GONE.
     */
    private View mTheEndView;
    private View mErrorView;
    private View mLoadingView;
    private View mLookMore;
    /**
     * The spinner is looked up inside the loading view, and LOADING is the only state that starts
     * its rotation.
     */
    private RotateImageView mProgressBar;
    /**
     * The constructor sets this to GONE, so it is never null after construction unless a caller
     * passes null to setStatus.
     */
    private Status mStatus;
    private OnRetryListener mOnRetryListener;
    private OnBottomClickListener mOnClickListener;

    /**
     * Each value picks which child view change() shows; GONE hides them all.
     */
    public enum Status {
        GONE,
        LOADING,
        ERROR,
        THE_END,
        LOOK_MORE
    }

    public interface OnRetryListener {
        void onRetry(RecycleViewRefreshFooterView footerView);
    }

    public interface OnBottomClickListener{
        void onClick(RecycleViewRefreshFooterView footerView);
    }

    public RecycleViewRefreshFooterView(Context context) {
        this(context, null);
    }

    public RecycleViewRefreshFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleViewRefreshFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.vw_recycleview_pull_list_footer, this, true);
        mLoadingView = findViewById(R.id.loadingView);
        mErrorView = findViewById(R.id.errorView);
        mTheEndView = findViewById(R.id.theEndView);
        mLookMore = findViewById(R.id.look_more);
        // The cast assumes the layout's view with this id is a RotateImageView; the lookup
        // searches only the loading view's subtree.
        mProgressBar = (RotateImageView) mLoadingView.findViewById(R.id.pull_to_refresh_progress);
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // With no listener set the tap does nothing except reach the click tracker below.
                if(mOnRetryListener != null) {
                    mOnRetryListener.onRetry(RecycleViewRefreshFooterView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mLookMore.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(mOnClickListener != null){
                    mOnClickListener.onClick(RecycleViewRefreshFooterView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Puts the footer in a known state, with every child hidden and mStatus non-null, before
        // any caller reads getStatus or canLoadMore.
        setStatus(Status.GONE);
    }

    /*
        Is loadMoreing button can click?
     */
    public boolean canLoadMore() {
        // Returns true for GONE, ERROR and LOADING and false for THE_END and LOOK_MORE, so a
        // footer showing the end or the look-more view reports that no more can be loaded.
        Status status = mStatus;
        return status == Status.GONE || status == Status.ERROR || status == Status.LOADING;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setOnBottomClickListener(OnBottomClickListener bottomClickListener){
        this.mOnClickListener = bottomClickListener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.mOnRetryListener = listener;
    }

    /**
     * The status must be non-null because change() switches on it; the views update at once, so
     * this must run on the UI thread.
     */
    public void setStatus(Status status) {
        this.mStatus = status;
        change();
    }

    private void change() {
        // Every branch sets all four visibilities explicitly, so the result does not depend on the
        // previous status.
        switch (mStatus) {
            case GONE:
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mTheEndView.setVisibility(View.GONE);
                mLookMore.setVisibility(View.GONE);
                mProgressBar.clearAnimation();
                mProgressBar.stopRotate();
                
                break;
            case LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                mTheEndView.setVisibility(View.GONE);
                mLookMore.setVisibility(View.GONE);
                // clearAnimation drops any View animation left on the spinner before rotation is
                // restarted; the other branches stop rotation instead.
                mProgressBar.clearAnimation();
                mProgressBar.setRotating(false);
                mProgressBar.startRotate();
                
                break;
            case ERROR:
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mTheEndView.setVisibility(View.GONE);
                mLookMore.setVisibility(View.GONE);
                mProgressBar.clearAnimation();
                mProgressBar.stopRotate();
                
                break;
            case THE_END:
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mTheEndView.setVisibility(View.VISIBLE);
                mLookMore.setVisibility(View.GONE);
                mProgressBar.clearAnimation();
                mProgressBar.stopRotate();
                break;
            case LOOK_MORE:
                mLoadingView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mTheEndView.setVisibility(View.GONE);
                mLookMore.setVisibility(View.VISIBLE);
                mProgressBar.clearAnimation();
                mProgressBar.stopRotate();
                break;
        }
    }
}
