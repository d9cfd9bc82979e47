// Stand-in for CountdownView (cn.iwgang.countdownview; served from JCenter only, not Maven Central): a view
// that counts down to zero, showing the time left as hours:minutes:seconds, and calls its end listener at
// zero. Called members only.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    private CountDownTimer mTimer;
    private long mRemainTime;
    private OnCountdownEndListener mOnCountdownEndListener;

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down from millisecond; a non-positive time ends at once. */
    public void start(long millisecond) {
        stop();
        if (millisecond <= 0) {
            updateShow(0);
            if (mOnCountdownEndListener != null) mOnCountdownEndListener.onEnd(this);
            return;
        }
        updateShow(millisecond);
        mTimer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mTimer = null;
                updateShow(0);
                if (mOnCountdownEndListener != null) mOnCountdownEndListener.onEnd(CountdownView.this);
            }
        };
        mTimer.start();
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public long getRemainTime() {
        return mRemainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mOnCountdownEndListener = listener;
    }

    private void updateShow(long ms) {
        mRemainTime = ms;
        long seconds = (ms + 999) / 1000;
        setText(String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
