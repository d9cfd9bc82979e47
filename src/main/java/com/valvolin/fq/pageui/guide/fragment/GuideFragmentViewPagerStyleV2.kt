/*
 * Guide screen on the AbsLoginFragment login flow that shows three bundled images in an
 * auto-playing BannerViewPager2 with a custom dot indicator. initView reads the marginBottom that
 * initParam computed from the screen size, so initParam must run before initView. initParam also
 * creates the LandingViewPresenter. BannerPagerAdapter feeds drawable resource ids to
 * BannerViewHolder, which puts each one on an image view. Banner turning is stopped in
 * onDestroyView, and skipping, login success, bind results and a guide result each end in
 * startJumpToHomePage.
 */
package com.valvolin.fq.pageui.guide.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.landing.presenter.LandingViewPresenter
import app.landing.view.LandingView
import app.login.presenter.LoginGuard
import app.util.BaseListAdapter
import app.util.BaseViewHolder
import com.to.aboomy.pager2banner.IndicatorView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.ktex.click
import com.valvolin.common.model.GuideItemInfo
import com.valvolin.common.network.common.SpUtil
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.view.banner.BannerViewPager2
import com.valvolin.fq.R
import com.valvolin.fq.action.ActionHolderHelper
import com.valvolin.fq.model.XbOperationActivityModel
import com.valvolin.fq.pageui.login.fragment.AbsLoginFragment
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * 引导页
 */
class GuideFragmentViewPagerStyleV2 : AbsLoginFragment(),LandingView{

    private var submitAndReceivePresenter : LandingViewPresenter?= null
    override fun initParam() {
        super.initParam()

        isAutoBindPhone = true
        // Lift the indicator when the scaled banner image is taller than the space left above the login area
        val topSpaceHeight = ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(170f)
        // The image is scaled to the screen width with a 375 to 662 width-to-height ratio. On a
        // 1080 by 2340 px screen at density 3, topSpaceHeight is 2340 - 510 = 1830 and imgHeight
        // is 662 * 1080 / 375 = 1906.56, so marginBottom = (76.56 / 2).toInt() + 60 = 98 px.
        val imgHeight = 662 * ScreenUtils.getScreenWidth() / 375f
        if (imgHeight > topSpaceHeight) {
            // The margin is half the overflow, truncated, plus 20dp. When the image fits,
            // marginBottom stays 0 and initView adds no margin.
            marginBottom = ((imgHeight - topSpaceHeight) / 2).toInt() + SizeUtils.dp2px(20f)
        }
        submitAndReceivePresenter = LandingViewPresenter(this)
    }


    private var bannerV2Adapter: BannerPagerAdapter? = null
    /**
     * Pixel margin under the banner indicator; it is set in initParam and read once in initView.
     */
    private var marginBottom = 0

    companion object {
        /**
         * The defaults null and -1 are stored too, so both EXTRA_PARCELABLE and EXTRA_INT are
         * always present in the arguments.
         */
        fun newInstance(parcelable: GuideItemInfo? = null, extraInt: Int = -1) : GuideFragmentViewPagerStyleV2{
            val fragment = GuideFragmentViewPagerStyleV2()
            fragment.arguments = Bundle().apply {
                putParcelable("EXTRA_PARCELABLE",parcelable)
                putInt("EXTRA_INT",extraInt)
            }
            return fragment
        }
    }
    private val TAG = "GuideFragmentViewPagerStyleV2"

    override fun getLayoutId(): Int = R.layout.fragment_guide_viewpager_style_v2

    override fun initView(view: View) {
        super.initView(view)
        // The banner reference goes to the adapter, which passes it to every view holder it
        // creates.
        bannerV2Adapter = BannerPagerAdapter(requireContext(), requireView().findViewById(R.id.banner))

        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The indicator sits at the bottom centre. The margin is set only when it is positive.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        if (marginBottom > 0) {
            layoutParams.setMargins(0, 0, 0, marginBottom)
        }
        // Child 0 of a ViewPager2 is its internal RecyclerView, and nested scrolling is enabled on
        // it.
        requireView().findViewById<BannerViewPager2>(R.id.banner)?.viewPager2?.getChildAt(0)?.isNestedScrollingEnabled = true

        // Every step in the chain uses ?., so a missing banner or a null return from any setter
        // ends the chain quietly. Otherwise the banner auto-plays with a 1000 ms page scroll.
        requireView().findViewById<BannerViewPager2>(R.id.banner)?.setIndicator(
            IndicatorView(requireContext())
                .setIndicatorColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g5))
                ?.setIndicatorSelectorColor(ContextCompat.getColor(XbBaseApplication.INSTANCE, R.color.xbc_g1))
                ?.setIndicatorRadius(2f)
                ?.setIndicatorRatio(1f)
                ?.setIndicatorSelectedRadius(2f)
                ?.setIndicatorSelectedRatio(2.5f)
                ?.setIndicatorSpacing(1f)
                ?.setIndicatorStyle(4)
                ?.setParams(layoutParams))
            ?.setAutoPlay(true)
            ?.setPagerScrollDuration(1000)
            ?.setAdapter(bannerV2Adapter)

        val imgList = listOf(cn.udesk.R.drawable.image_login_banner_01,
            cn.udesk.R.drawable.image_login_banner_02,
            cn.udesk.R.drawable.image_login_banner_03)
        bannerV2Adapter?.appendItems(imgList, false)
        // Written every time the view is built, before any login or skip.
        SpUtil.setBooleanValue("KEY_IS_NEED_GUIDE_SHOW",false)
        resizeStatusViewHeight(requireView().findViewById(R.id.view_status_bar))
    }

    override fun initListener() {
        super.initListener()
        // Logs the label 随便看看 and jumps home without the true that the login path passes.
        requireView().findViewById<AppCompatImageView>(R.id.iv_pass_button)?.click {
            StatisticManager.loginPageButtonClick(
                getPageViewNameString(),
                LoginGuard.getPendingSource(),
                "随便看看"
            )
            startJumpToHomePage()
        }
    }

    override fun statisticWxLoginClick() {
        super.statisticWxLoginClick()
        StatisticManager.loginPageButtonClick(
            getPageViewNameString(),
            LoginGuard.getPendingSource(),
            "微信登录"
        )
    }

    override fun loginSuccToFinish() {
        super.loginSuccToFinish()
        startJumpToHomePage(true)
    }

    override fun cancelLoginToFinish() {
        super.cancelLoginToFinish()
    }

    override fun loginSuccBindResultToFinish(
        bindResult: Int
    ) {
        super.loginSuccBindResultToFinish(bindResult)
        // The bind result path also runs the super loginSuccToFinish and jumps with true.
        loginSuccToFinish()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        // Stopped before super.onDestroyView while view still returns the layout, because after
        // that call view is null and the lookup finds nothing.
        view?.findViewById<BannerViewPager2>(R.id.banner)?.stopTurning()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // view is normally null here already; the banner is stopped in onDestroyView.
        view?.findViewById<BannerViewPager2>(R.id.banner)?.stopTurning()
    }

    /**
     * The result, which may be null, is stored in ActionHolderHelper.activityModel before the
     * jump, so it is already set when the home page opens.
     */
    fun onGuideSubmitAndReceiveResult(result: XbOperationActivityModel?) {
        dismissLoadingView()
        ActionHolderHelper.activityModel = result
        startJumpToHomePage()
    }
    /**
     * Items are Int drawable resource ids, and each holder is built from
     * item_banner_change_account_v2.
     */
    class BannerPagerAdapter(context: Context, private var banner: BannerViewPager2?) :
        BaseListAdapter<Int>(context) {
        override fun createViewHolder(parent: ViewGroup?, viewType: Int, layoutInflater: LayoutInflater?): BaseViewHolder<Int> {
            return BannerViewHolder(createItemView(R.layout.item_banner_change_account_v2, parent), banner)
        }

    }
    class BannerViewHolder(itemView: View, banner: BannerViewPager2?) :
        BaseViewHolder<Int>(itemView) {
        override fun bind(position: Int, bindingData: Int) {
            bindImageResource(position, bindingData)
        }
        fun bindImageResource(position: Int, imageRes: Int) {
            // If the item layout has no iv_cover, binding does nothing; otherwise the resource id
            // is set directly.
            itemView.findViewById<AppCompatImageView>(R.id.iv_cover)?.run {
                setImageResource(imageRes)
            }
        }
    }

}
