/*
 * Shows a remaining time as separate hour, minute and second fields, each padded to at least two
 * digits. The base countdown view calls onTick, which runs updateView; updateView reads
 * getLeftTime as milliseconds and splits it into the three fields.
 */
package com.valvolin.fq.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.valvolin.fq.R

/**
 * 首页游戏倒计时视图
 */
class IndexGameCountDownTextView : CountDownTextView {

    private var tv_count_down_hour: TextView? = null
    private var tv_count_down_minute: TextView? = null
    private var tv_count_down_second: TextView? = null

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_index_game_count_down, this)
        tv_count_down_hour = findViewById(R.id.tv_count_down_hour)
        tv_count_down_minute = findViewById(R.id.tv_count_down_minute)
        tv_count_down_second = findViewById(R.id.tv_count_down_second)
    }

    /**
     * 倒计时回调
     */
    override fun onTick() {
        updateView()
    }


    /**
     * 更新UI
     */
    fun updateView() {
        val leftTime = getLeftTime()
        // Hours are total whole hours with no wrap at 24, so 100 hours or more gives three digits;
        // the padding only adds a leading zero to single digits.
        var hour = (leftTime / (60 * 60 * 1000)).toString()
        if (hour.length < 2) {
            hour = "0$hour"
        }
        // Example: 3,723,000 ms gives 3723000/3600000 = 1 hour, 3723000/60000 % 60 = 2 minutes and
        // 3723000/1000 % 60 = 3 seconds, displayed as "01", "02" and "03".
        var minute = (leftTime / (60 * 1000) % 60).toString()
        if (minute.length < 2) {
            minute = "0$minute"
        }
        var second = (leftTime / 1000 % 60).toString()
        if (second.length < 2) {
            second = "0$second"
        }
        tv_count_down_hour?.text = hour
        tv_count_down_minute?.text = minute
        tv_count_down_second?.text = second
    }

}
