/*
 * A looping RecyclerView pager that advances itself one page at a time. startAutoPlay posts a task
 * on the handler, and the task scrolls to the next position and reposts itself. A finger on the
 * view sets a lock that pauses the task, and lifting the finger posts it again. Attaching to a
 * window starts the cycle and detaching stops it.
 */
package com.valvolin.common.view.cyclerpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.lsjwzh.widget.recyclerviewpager.ViewUtils;

/**
 * @Description 带有自动滚动功能的循环滚动控件
 */
public class AutoScrollLoopRecyclerViewPager extends CusLoopRecyclerViewPager {

    private RecyclerViewWeakHandler handler = new RecyclerViewWeakHandler();
    // 自动播放间隔时间
    private int delayTime = 2000;
    // 是否自动播放
    private boolean isAutoPlay = false;
    //是否有触摸锁，手指在触摸时记录
    private boolean isEventLock = false;

    /**
     * Runs only with more than one item, auto-play on and no finger down. At position 5, for
     * example, it smooth-scrolls to 6 and reposts itself after 4000 ms, so after the first step
     * pages change every 4 seconds rather than every delayTime.
     */
    private final Runnable task = new Runnable() {

        @Override
        public void run() {
            if (getItemCount() > 1 && isAutoPlay && !isEventLock) {

                int nowPagerIndex = getCurrentPosition();
                // A position of 0 or less is replaced by the child nearest the horizontal center.
                if (nowPagerIndex <= 0) {
                    nowPagerIndex = ViewUtils.getCenterXChildPosition(AutoScrollLoopRecyclerViewPager.this);
                }

                AutoScrollLoopRecyclerViewPager.this.smoothScrollToPosition(nowPagerIndex + 1);
                startAutoPlay(4 * 1000);
            }
        }
    };


    public AutoScrollLoopRecyclerViewPager(Context context) {
        super(context);
    }


    public AutoScrollLoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollLoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 延伸到手指触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Log.i("ss", ev.getAction() + "--" + isAutoPlay);
        if (isAutoPlay) {
            // getAction() is compared unmasked, so a second finger's pointer events match none of
            // these cases.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isEventLock = true;
                    // The pending step is removed but isAutoPlay stays true, so lifting the finger
                    // resumes play.
                    stopHandleDelayMessageOnly();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // 开始自动播放
                    isEventLock = false;
                    // Resuming waits the full delayTime of 2000 ms.
                    startAutoPlay();
                    break;
            }
        }


        return super.dispatchTouchEvent(ev);

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turns auto-play on every time the view is attached, whatever its earlier setting.
        startAutoPlay();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //在view消散掉的时候停止自动播放，清理掉task的消息
        stopAutoPlay();
    }

    /**
     * 停止循环滚动的时候，手动调用此方法
     */
    public void releaseHandler() {
        // Leaves isAutoPlay unchanged, so a later touch-up still restarts play.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始自动播放
     */
    public void startAutoPlay() {
        isAutoPlay = true;
        //先删除队列里已经存在的消息，保证播放的情况下只有一条在消息队列里
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    /**
     * 停止自动播放
     */
    public void stopAutoPlay() {
        isAutoPlay = false;
        handler.removeCallbacks(task);

    }

    /**
     * 停止当前消息队列里的消息
     */
    public void stopHandleDelayMessageOnly() {
        // Unlike stopAutoPlay it keeps isAutoPlay set, so the next touch-up or startAutoPlay
        // resumes.
        handler.removeCallbacks(task);
    }

    /**
     * 开始自动播放
     *
     * @param delayTime 自动播放间隔时间
     */
    private void startAutoPlay(long delayTime) {
        isAutoPlay = true;
        //先删除队列里已经存在的消息，保证播放的情况下只有一条在消息队列里
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }


}
