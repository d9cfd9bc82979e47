/*
 * An abstract ConstraintLayout that counts a seconds value down once per second on a
 * java.util.Timer thread and hands each step to the subclass's onTick through a WeakHandler.
 * leftTime is shared between the timer thread and callers, and both sides guard it with this
 * view's monitor, through the synchronized accessors and the task's synchronized block. Callers
 * set leftTime and then call start(), which discards any running timer first; stop() cancels it.
 * Once leftTime reaches 0, ticks stop, but the timer keeps running until stop().
 */
package com.valvolin.fq.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import com.badoo.mobile.util.WeakHandler;

public abstract class CountDownTextView extends ConstraintLayout {

    /**
     * Timer period in milliseconds.
     */
    private final static long PERIOD = 1000l;

    /**
     * The first run fires immediately, so the first decrement and tick happen right after start().
     */
    private  static final  int DELAY_TIMER=0;

    /**
     * Delay in milliseconds before each posted tick runs onTick.
     */
    private static  final  int DELAY_TASK=50;

    private CountDownTimerTask countDownTimerTask;

    private Timer timer; // 计时器

    /**
     * 剩余时间 秒
     */
    private long leftTime;

    private WeakHandler weakHandler =new WeakHandler();

    /**
     * A single Runnable instance, so removeCallbacks can match and drop a tick that is still
     * pending.
     */
    private Runnable taskRunnable=()->{dispatchTick();};

    public synchronized long getLeftTime() {
        return leftTime;
    }

    public synchronized void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    private void dispatchTick(){
        onTick();
    }

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onTick();

    private void startTimerTask() {
        // Does nothing if a timer exists; start() calls stop() first, so each start gets a fresh
        // timer.
        if (timer == null) {
            timer = new Timer();
            countDownTimerTask = new CountDownTimerTask(this);
            timer.schedule(countDownTimerTask, DELAY_TIMER, PERIOD);
        }
    }

    private void stopTimerTask() {
        // 停止计时器
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so the reference is cleared for
            // startTimerTask to replace.
            timer.cancel();
            timer = null;
        }
        // 停止计时器任务
        if (countDownTimerTask != null) {
            countDownTimerTask.cancel();
            countDownTimerTask = null;
        }
    }

    /**
     * 开始计时
     */
    public void start() {
        stop();
        startTimerTask();
    }

    /**
     * 停止计时
     */
    public void stop() {
        stopTimerTask();
    }

    /**
     * Static with a weak reference, so the timer thread does not hold the view strongly.
     */
    public static class CountDownTimerTask extends TimerTask {

        public WeakReference<CountDownTextView>viewRef;

        public CountDownTimerTask(CountDownTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            if(viewRef!=null&&viewRef.get()!=null){
                CountDownTextView countDownTextView = viewRef.get();
                synchronized (countDownTextView) {
                    // With leftTime 3, the runs at 0 s, 1 s and 2 s decrement it to 2, 1 and 0 and
                    // post three ticks. Later runs return here without a tick.
                    if (countDownTextView.leftTime <= 0) {
                        return;
                    }
                    countDownTextView.leftTime--;
                }
                if(countDownTextView.weakHandler!=null){
                    // Removing before posting merges ticks that arrive within the 50 ms delay into
                    // one onTick call.
                    countDownTextView.weakHandler.removeCallbacks(countDownTextView.taskRunnable);
                    countDownTextView.weakHandler.postDelayed(countDownTextView.taskRunnable,DELAY_TASK);
                }
            }
        }
    }
}
