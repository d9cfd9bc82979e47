/*
 * Keeps a running sum and count of doubles passed to add, dropping the oldest once more than limit
 * are held, so averages need no rescan.
 */
package com.valvolin.chart.helper;

import java.util.Collections;
import java.util.LinkedList;

/**
 * 带缓存
 */
public class LimitedSizeQueue extends LinkedList<Double> {
    private final int limit;//最大值
    private double sum;//当前队列的总和
    private int length;//当前队列的长度

    public LimitedSizeQueue(int aLimit) {
        this.limit = aLimit;
    }

    // 重载父类方法，直接在父类方法上进行修改
    @Override
    public boolean add(Double o) {
        super.add(o);
        length++;
        sum += o;
        if (length > limit) {
            // Past the limit the head, the oldest value, is removed and subtracted; limit 3 with
            // 1,2,3,4 leaves 2,3,4 and sum 9.
            sum -= super.remove();
            length--;
        }
        return true;
    }

    /**
     * 当前队列的平均值，不管是否达到了缓存大小
     */
    public double getAvg() {
        return sum / length;
    }

    /**
     * 主动传入时间周期，计算平均值
     */
    public double getAvg(int period) {
        // Divides by the caller's period rather than the count held.
        return sum / period;
    }

    public double getHigh() {
        return Collections.max(this);
    }

    public double getLow() {
        return Collections.min(this);
    }
}
