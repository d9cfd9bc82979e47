package com.valvolin.chart.listener;

import android.view.MotionEvent;

import com.valvolin.chart.helper.ChartTouchHelper;

/**
 * K线手势操作监听
 */
public interface IChartGestureListener {
    /**
     * 手势开始
     */
    void onChartGestureStart(MotionEvent e, ChartTouchHelper.ChartGesture lastPerformedGesture);

    /**
     * 手势结束
     */
    void onChartGestureEnd(MotionEvent e, ChartTouchHelper.ChartGesture lastPerformedGesture);

    /**
     * 长按
     */
    void onChartLongPressed(MotionEvent me);

    /**
     * 双击
     */
    void onChartDoubleTapped(MotionEvent me);

    /**
     * 单击
     */
    void onChartSingleTapped(MotionEvent me);

    /**
     * 惯性滑动
     *
     * @param velocityX X轴的速度
     */
    void onChartFling(float velocityX);

    /**
     * 缩放监听
     *
     * @param scaleX   X轴的缩放比例
     */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    /**
     * 滑动
     *
     * @param dX    水平方向距离
     */
    void onChartTranslate(MotionEvent me, float dX);
}
