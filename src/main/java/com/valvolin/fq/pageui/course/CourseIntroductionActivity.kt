/*
 * Shows a paid course's introduction and builds its bottom purchase bar once the course info has
 * loaded. The bar takes one of three states: owned or not for sale, purchasable with prices and a
 * coupon tip, or hidden. CouponBestInfoPresenter looks up the best coupon on two paths: the
 * display path only refreshes the tip, and the pay path shows a loading view and then opens order
 * payment with request code 1000, passing whatever coupon is held. A 1001 result from that screen
 * reloads the course info. The coupon presenter is created in initPresenter and detached in
 * onDestroy.
 */
package com.valvolin.fq.pageui.course

import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import i.v.c.d.l0.callback.CouponBestCallback
import i.v.c.d.l0.presenter.CouponBestInfoPresenter
import app.ui.base.page.course.card.listener.introduction.CourseResourceCard
import app.course.presenter3.CourseIntroductionPresenter
import app.login.presenter.LoginGuard
import app.common.navigation.courseChapterModelIntent
import app.common.navigation.courseResourceDetailIntent
import app.common.navigation.orderPayIntent
import app.util.BusinessUtils.isValueChanged
import com.valvolin.common.ktex.click
import com.valvolin.common.model.CouponModel
import com.valvolin.common.model.CourseIntroductionModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.common.utils.XbToast
import com.valvolin.fq.R

/**
 * 付费课程介绍页
 */
class CourseIntroductionActivity : AbsCourseIntroductionActivity(), CouponBestCallback {

    override fun initXbPageName(): String? {
        return "课程介绍页"
    }

    /**
     * Holds the coupon from the last successful lookup; a failed or empty result keeps the
     * previous value, which is still passed to payment.
     */
    private var couponBest: CouponModel? = null
    private var couponBestPresenter: CouponBestInfoPresenter? = null

    override fun initPresenter(): CourseIntroductionPresenter? {
        couponBestPresenter = CouponBestInfoPresenter(this)
        return super.initPresenter()
    }

    /**
     * Does nothing until the info has loaded; it runs after each successful load and on every
     * resume, so one visit can report more than once.
     */
    private fun reportPageViewEvent() {
        courseIntroductionInfo?.let {
            StatisticManager.courseProductDetailPageView(
                productId = courseProductId,
                contentName = it.titleString(),
                source = mPageFrom,
                flowId = it.flowIdLongUnit(),
                goodsSn = it.goodsSn,
                skuSn = it.skuSn
            )
        }
    }

    /**
     * First branch: not allowed for sale or already owned, so only the purchased button shows.
     * Second: a valid commodity shows prices and the pay button, then fetches the coupon tip.
     * Otherwise the whole bar is hidden.
     */
    private fun showBottomBarView() {
        courseIntroductionInfo?.let {
            if (!it.isAllowSale || it.isCoursePermission()) {
                findViewById<ConstraintLayout>(R.id.container_bottom_bar)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_purchased)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_sale_price)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_ori_price)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_pay)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_coupon_tip)?.visibility = View.GONE
            } else if (it.isValidCommodity()) {
                findViewById<ConstraintLayout>(R.id.container_bottom_bar)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_purchased)?.visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_sale_price)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_ori_price)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.btn_pay)?.visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_sale_price)?.text =
                    XbFormatUtil.formatCentPrice(it.salePriceCentUnit())
                // The price is shown struck through only when it differs from the sale price. The
                // comparison uses originalPriceCentUnit, but the text comes from
                // realOriginalPrice.
                if (isValueChanged(it.originalPriceCentUnit(), it.salePriceCentUnit())) {
                    findViewById<AppCompatTextView>(R.id.tv_ori_price)?.visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_ori_price)?.text =
                        XbFormatUtil.formatCentPrice(it.realOriginalPrice())
                    findViewById<AppCompatTextView>(R.id.tv_ori_price).paint.flags =
                        Paint.STRIKE_THRU_TEXT_FLAG
                    findViewById<AppCompatTextView>(R.id.tv_ori_price).paint.isAntiAlias = true
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_ori_price)?.visibility = View.GONE
                }

                // The display-path lookup starts only in this branch, so the coupon tip is filled
                // only for purchasable goods.
                startRequestCouponBest()
            } else {
                findViewById<ConstraintLayout>(R.id.container_bottom_bar)?.visibility = View.GONE
            }

            // Reported for every loaded info, whichever branch ran: 1 when isAllowRead is true,
            // else 0.
            StatisticManager.eventAppCourseCommodityShow(if (it.isAllowRead) 1 else 0)
        }
    }

    /**
     * The default isPay=false only refreshes the tip; true comes from the pay button and ends on
     * the order page. A logged-out user makes no request and gets the tip from the current state.
     */
    private fun startRequestCouponBest(isPay: Boolean = false) {
        if (XbUserManager.isLogin()) {
            courseIntroductionInfo?.let {
                // Without a goods serial no request is made: the pay path shows a busy toast and
                // stops, and the display path falls back to the tip.
                if (it.goodsSn.isNullOrBlank()) {
                    if (isPay) {
                        XbToast.error(R.string.common_system_busy_toast)
                    } else {
                        updateBottomBarViewForCoupon()
                    }
                } else {
                    if (isPay) {
                        // The matching dismissal in onGetCouponBestResult uses the same isPay
                        // test, so the loading view is paired on the pay path only.
                        showLoadingView()
                    }
                    couponBestPresenter?.run {
                        // goodsSn was checked as non-blank just above, so the non-null assertion
                        // holds.
                        requestCouponBestInfo(isPay, it.salePriceCentUnit(), it.goodsSn!!)
                    }
                }
            }
        } else {
            updateBottomBarViewForCoupon()
        }
    }

    /**
     * With a held coupon the tip uses the coupon text, else the discount text. It shows when a
     * coupon is held or the course reports a discount, and is hidden otherwise.
     */
    private fun updateBottomBarViewForCoupon() {
        val couponTip = if (couponBest != null) {
            getString(R.string.chapter_main_optional_coupon)
        } else {
            getString(R.string.course_discount_tip)
        }
        findViewById<AppCompatTextView>(R.id.tv_coupon_tip)?.text = couponTip
        findViewById<AppCompatTextView>(R.id.tv_coupon_tip)
            ?.visibility = if (couponBest != null || courseIntroductionInfo?.isDiscount() == true) View.VISIBLE else View.GONE
    }

    override fun onGetCourseIntroductionResult(
        requestType: HttpRequestType?,
        isSucc: Boolean,
        info: CourseIntroductionModel?,
        statusError: StatusError?
    ) {
        // The base handling runs first. The helpers below read courseIntroductionInfo, not the
        // info argument.
        super.onGetCourseIntroductionResult(requestType, isSucc, info, statusError)

        if (isSucc && info != null) {
            reportPageViewEvent()
            showBottomBarView()
        }
    }

    override fun onGetCouponBestResult(
        isPay: Boolean,
        isSucc: Boolean,
        model: CouponModel?,
        statusError: StatusError?
    ) {
        // Dismissed on failure too. Payment then goes ahead with any earlier coupon, or null.
        if (isPay) {
            dismissLoadingView()
        }
        if (isSucc && model != null) {
            couponBest = model
        }
        if (isPay) {
            courseIntroductionInfo?.let {
                // Request code 1000 is the one matched in onActivityResult.
                startActivityForResult(
                    orderPayIntent(
                        this,
                        it.skuSn,
                        it.flowIdLongUnit(),
                        couponBest
                    ), 1000
                )
            }
        } else {
            updateBottomBarViewForCoupon()
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<AppCompatTextView>(R.id.tv_purchased)?.let {
            it.click {
                StatisticManager.enterToLearnButtonClick(
                    courseProductId,
                    contentName = courseIntroductionInfo?.titleString()
                )
                courseIntroductionInfo?.let { info ->
                    startActivity(courseChapterModelIntent(this@CourseIntroductionActivity, info).apply {
                        // FLAG_ACTIVITY_CLEAR_TOP: if the target activity is already in the task,
                        // activities above it are finished instead of a new copy being stacked.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    })
                }
            }
        }

        findViewById<AppCompatTextView>(R.id.btn_pay)?.let {
            it.click {
                // This local copy shadows the property; all statistic values are read before any
                // login step.
                val courseProductId = courseProductId
                val productName = courseIntroductionInfo?.titleString()
                // Falls back to 0 when the info has not loaded.
                val productType = courseIntroductionInfo?.flowIdLongUnit() ?: 0
                val goodsSn = courseIntroductionInfo?.goodsSn
                val skuSn = courseIntroductionInfo?.skuSn

                StatisticManager.coursePurchaseButtonClick(
                    productId = courseProductId,
                    contentName = productName,
                    flowId = productType,
                    goodsSn = goodsSn,
                    skuSn = skuSn
                )
                // A logged-in user must also have a bound mobile before the pay-path lookup. A
                // logged-out user is sent to log in, and on success the page only reloads, so pay
                // must be tapped again.
                if(XbUserManager.isLogin()){
                    LoginGuard(this@CourseIntroductionActivity).ensureMobileBound(object : LoginGuard.LoginCallback {
                        override fun onSuccess() {
                            startRequestCouponBest(true)
                        }

                        override fun onCancel() = Unit
                    })
                }else{
                    LoginGuard(this@CourseIntroductionActivity).requireLogin(object : LoginGuard.LoginCallback {
                        override fun onSuccess() {
                            startRequest(HttpRequestType.LIST_OTHER_REFRESH)
                        }

                        override fun onCancel() = Unit
                    })
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the order-pay request is handled, and result code 1001 triggers a refresh of the
        // course info.
        when (requestCode) {
            1000 -> {
                if (resultCode == 1001) {
                    startRequest(HttpRequestType.LIST_OTHER_REFRESH)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        reportPageViewEvent()
    }

    /**
     * Only free-resource clicks are handled. The first vararg must be a CourseResourceCard with a
     * non-null resource, or the click is ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_COURSE_INTRODUCTION_FREE_RESOURCE_CLICK -> {
                val courseResourceCard = arg.getOrNull(0) as? CourseResourceCard
                courseResourceCard?.run {
                    resource?.let {
                        startActivity(
                            courseResourceDetailIntent(
                                this@CourseIntroductionActivity,
                                productId,
                                chapterId, it.courseResourceId
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Detached after the base teardown. The reference is then cleared, so any later
     * startRequestCouponBest call reaches no presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        couponBestPresenter?.detachView()
        couponBestPresenter = null
    }
}
