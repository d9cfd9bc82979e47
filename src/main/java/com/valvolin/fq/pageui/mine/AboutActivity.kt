/*
 * Shows a static about page. initView titles the bar and makes the back icon finish the activity.
 * It then decodes the about drawable twice through one shared Options object: the first pass reads
 * only its size, and the second loads the bitmap. The image view is then sized to the full screen
 * width at the drawable's own aspect ratio. getPageTitleString reads the title back from the bar's
 * text view.
 */
package com.valvolin.fq.pageui.mine

import android.graphics.BitmapFactory

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.ktex.click
import com.valvolin.common.mvp.BasePresenter
import com.valvolin.common.utils.DPIUtil
import com.valvolin.fq.R

class AboutActivity : BaseActivity<Any, BasePresenter<Any>>() {
    override fun getPageTitleString(): String? {
        // The title set in initView is read back from the view only while the activity is live;
        // once it is finishing, the base class supplies the title instead.
        return if (!isFinishing) {
            findViewById<AppCompatTextView>(R.id.tvBarTitle)?.text.toString()
        } else {
            super.getPageTitleString()
        }
    }

    /**
     * This page loads no data, so it has no presenter.
     */
    override fun initPresenter(): BasePresenter<Any>? = null
    override fun getLayoutId(): Int = R.layout.activity_about

    override fun onCreateComplete() {

    }

    override fun initXbPageName(): String = "关于青禾页"

    override fun initView() {

        findViewById<AppCompatTextView>(R.id.tvBarTitle)?.text = getString(R.string.setting_about)
        findViewById<AppCompatImageView>(R.id.ivBarBack)?.click {
            finish()
        }
        // The same Options instance is reused so that outHeight and outWidth from the bounds-only
        // pass are still at hand when the real bitmap is decoded.
        val options = BitmapFactory.Options()
        // 设置为true之后可从BitmapFactory.Options中取出图片的原始高度和宽度
        options.inJustDecodeBounds = true
        // 此处返回bitmap为null
        var bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_about, options)
        // 从options中获取图片的分辨率
        val imageHeight = options.outHeight
        val imageWidth = options.outWidth

        // 以下代码为保证图片不失真
        // 设置为false就可以正常读取图片的信息
        options.inJustDecodeBounds = false
        // 将图片变为原始的大小
        bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_about, options)
        // 获取屏幕的宽度
        val screenWidth = DPIUtil.getDisplayWidthPixels(this)


        // The resize is skipped when the second decode returns no bitmap. Example: a 750x1500
        // drawable on a 1080 px wide screen gives a view of 1080 by 1080*1500/750 = 2160. The
        // multiplication happens before the division, so integer division does not lose the ratio.
        if (bitmap != null) {
            val layoutParams = findViewById<SimpleDraweeView>(R.id.ivMaxImage).layoutParams
            layoutParams.width = screenWidth
            // 根据屏幕的宽度设置图片的长度
            layoutParams.height = screenWidth * imageHeight / imageWidth
            // 设置layoutParams
            findViewById<SimpleDraweeView>(R.id.ivMaxImage).layoutParams = layoutParams
            // 设置图片
            findViewById<SimpleDraweeView>(R.id.ivMaxImage)?.setImageBitmap(bitmap)
        }
    }

}
