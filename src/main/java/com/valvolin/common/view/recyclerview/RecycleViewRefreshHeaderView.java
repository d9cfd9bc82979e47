/*
 * Pull-to-refresh header that implements RefreshTrigger and shows an arrow and a hint text while
 * the user drags, a progress bar while refreshing, and a finished text on completion. onStart
 * records the header height, and onMove compares each drag distance against it to choose between
 * the pull and release hints. The rotated flag remembers whether the arrow is flipped, so each
 * flip animation plays once per crossing of that height. onStart has to run before onMove, because
 * until then mHeaderHeight is 0.
 */
package com.valvolin.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvolin.common.R;
import com.valvolin.common.xblog.XbLog;

public class RecycleViewRefreshHeaderView extends RelativeLayout implements RefreshTrigger {

    private static final String TAG = "RecycleViewRefreshHeaderView";
    private TextView headerTitle;
    private ProgressBar headerProgressbar;
    private ImageView headerArrow;
    private Context mContext;
    /**
     * This is the threshold used by onMove; it stays 0 until the first onStart.
     */
    private int mHeaderHeight;

    /**
     * The up animation turns the arrow from 0 to -180 degrees about its centre, and the down
     * animation turns it back. setFillAfter keeps the end angle after the 180 ms run.
     */
    private RotateAnimation mRotateUpAnim;
    private RotateAnimation mRotateDownAnim;

    private final int ROTATE_ANIM_DURATION = 180;

    public RecycleViewRefreshHeaderView(Context context) {
        this(context, null);
    }

    public RecycleViewRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleViewRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.baseui_refresh_header, this, true);
        headerTitle = ((TextView)findViewById(R.id.header_text));
        headerArrow = ((ImageView)findViewById(R.id.header_arrow));
        headerProgressbar = ((ProgressBar)findViewById(R.id.header_progressbar));
        headerProgressbar.setIndeterminate(true);
        headerArrow.setImageResource(R.drawable.pull_refresh_arrow);
        // 初始化动画
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    public void onComplete() {
        XbLog.d(TAG, "onComplete()");
        // Clearing the flag together with the animation means the next drag starts with the arrow
        // unflipped.
        rotated = false;
        headerArrow.clearAnimation();
        headerArrow.setVisibility(View.GONE);
        headerProgressbar.setVisibility(View.GONE);
        headerTitle.setText(R.string.load_finished);
    }

    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * True while the arrow is held in its flipped (-180) position by mRotateUpAnim's fill-after.
     */
    private boolean rotated = false;

    public void onMove(boolean isRefreshing, boolean isAutoRefresh, int yMove) {
        // While a refresh is running, drag moves leave the header unchanged.
        if (!isRefreshing) {
            headerArrow.setVisibility(View.VISIBLE);
            headerProgressbar.setVisibility(View.GONE);

            // Example: with headerHeight 120, yMove 150 shows the release text and flips the arrow
            // up once; a later yMove of 100 flips it back down and shows the pull text.
            if (yMove <= this.mHeaderHeight) {
                if (rotated) {
                    headerArrow.clearAnimation();
                    headerArrow.startAnimation(mRotateDownAnim);
                    rotated = false;
                }
                headerTitle.setText(R.string.pull_refresh);
            } else {
                headerTitle.setText(R.string.release_refresh);
                if (!rotated) {
                    headerArrow.clearAnimation();
                    headerArrow.startAnimation(mRotateUpAnim);
                    rotated = true;
                }
            }
        }
    }

    public void onRefresh() {
        XbLog.d(TAG, "onRefresh()");
        headerArrow.clearAnimation();
        headerArrow.setVisibility(View.GONE);
        headerProgressbar.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.refreshing);
    }

    public void onRelease() {
        XbLog.d(TAG, "onRelease()");
    }

    /**
     * Unlike onComplete, this hides the arrow and the progress bar but leaves the title text as it
     * is.
     */
    public void onReset() {
        XbLog.d(TAG, "onReset()");
        rotated = false;
        headerArrow.clearAnimation();
        headerArrow.setVisibility(View.GONE);
        headerProgressbar.setVisibility(View.GONE);
    }

    public void onStart(boolean isRefreshing, int headerHeight, int yDelta) {
        mHeaderHeight = headerHeight;
        // The constructor set the bar to indeterminate; each drag start switches it to
        // determinate.
        headerProgressbar.setIndeterminate(false);
    }
}
