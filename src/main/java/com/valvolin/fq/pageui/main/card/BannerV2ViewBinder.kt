/*
 * Shows a banner card in a multitype list as an auto-playing carousel of banner images. The outer
 * binder inflates the card and hands its listener to a BannerHolder. The holder builds one
 * BannerPagerAdapter in its init block and attaches it, with a page indicator, to the banner view.
 * bindCard then refills that adapter with the card's banners. Auto-play stops when the card leaves
 * the window and starts again when it returns. Page selections and image taps both go to the same
 * ICardItemClickListener, passed from binder to holder to adapter to each page holder.
 */
package com.valvolin.fq.pageui.main.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.to.aboomy.pager2banner.IndicatorView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.BannerModel
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.view.banner.BannerViewPager2
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder
import app.ui.grid.BannerData
import app.util.BaseListAdapter
import app.util.BaseViewHolder
import kotlinx.android.synthetic.main.card_home_home_banner_v2.view.*
import kotlinx.android.synthetic.main.item_card_banner_v2.view.*

/**
 * 新版的广告位
 */
class BannerV2ViewBinder(private var listener: ICardItemClickListener?) :
    ItemViewBinder<BannerData, BannerV2ViewBinder.BannerHolder>() {




    // Rebinding only swaps the items and the page callback; the adapter and indicator set up in
    // the holder's init are reused.
    override fun onBindViewHolder(holder: BannerHolder, card: BannerData) {
        holder.bindCard(card)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BannerHolder {
        val view = inflater.inflate(R.layout.card_home_home_banner_v2, parent, false)
        // The binder's listener is captured here, so each holder keeps the listener the binder had
        // when the holder was created.
        return BannerHolder(view,listener)
    }


    // Pairs with onViewDetachedFromWindow, so the carousel only turns while its card is attached.
    override fun onViewAttachedToWindow(holder: BannerHolder) {
        super.onViewAttachedToWindow(holder)
        holder.resumeAutoPlay()
    }

    override fun onViewDetachedFromWindow(holder: BannerHolder) {
        super.onViewDetachedFromWindow(holder)
       holder.pauseAutoPlay()
    }



    /**
     * 广告位
     */
    class BannerHolder(itemView: View, var listener: ICardItemClickListener?) :
        RecyclerView.ViewHolder(itemView) {
       /**
        * The value in pixels is used twice: as the indicator's offset from the bottom and as the
        * page margin.
        */
       private var bottomMargin = 0
         /**
          * Created once per holder and never replaced, so every bindCard call fills this same
          * adapter.
          */
         private var adapter: BannerPagerAdapter?=null
        init {
            bottomMargin = DisplayUtils.dipToPx(16f)



            val context = itemView.context
            // The adapter gets the banner view and the listener so that each page holder can
            // report taps itself.
            adapter = BannerPagerAdapter(context, itemView.banner,listener)


            // The layout params put the indicator at the bottom centre of the banner, raised by
            // bottomMargin.
            var params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.bottomMargin = bottomMargin

            // The pager's first child is ViewPager2's inner RecyclerView; enabling nested
            // scrolling on it lets the carousel work with a scrolling parent.
            itemView.banner?.viewPager2?.getChildAt(0)?.isNestedScrollingEnabled = true
            // Every step in the chain is a safe call, so a missing banner view skips the whole
            // setup instead of throwing.
            itemView.banner?.setIndicator(
                IndicatorView(itemView.context)
                    .setIndicatorColor(ColorUtils.getColor(R.color.xbc_alpha_30_white))
                    ?.setIndicatorSelectorColor(ColorUtils.getColor(R.color.xbc_white))
                    ?.setIndicatorRadius(2f)
                    ?.setIndicatorRatio(1f)
                    ?.setIndicatorSelectedRadius(2f)
                    ?.setIndicatorSelectedRatio(2.5f)
                    ?.setIndicatorSpacing(1f)
                    ?.setIndicatorStyle(4)
                    ?.setParams(params)
            )
                ?.setPageMargin(0, bottomMargin)
            ?.setAutoPlay(true)
                ?.setAdapter(adapter)



        }


        /**
         * 暂停自动轮播
         */
        fun pauseAutoPlay() {
            XbLog.d("BannerCardV2","pauseAutoPlay")
            // Called from onViewDetachedFromWindow.
            itemView.banner?.stopTurning()
        }

        /**
         * 恢复自动轮播
         */
        fun resumeAutoPlay() {
            XbLog.d("BannerCardV2","resumeAutoPay itemView.banner?.isAutoPlay=${itemView.banner?.isAutoPlay}")
            // Called from onViewAttachedToWindow; the log records whether auto-play is set before
            // turning starts.
            itemView.banner?.startTurning()
        }





        fun bindCard(card: BannerData) {
            // The page callback is set again on every bind; it reports the selected page index,
            // not the list position.
            itemView.banner?.setOuterPageChangeListener(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    listener?.onCardItemClick(position, CardItemClickWhich.ACTION_BANNER_PAGER_ON_SELECTED)
                }
            })

            // A null or empty banner list leaves the pages from the earlier bind in place.
            if (!card.getBanners().isNullOrEmpty()) {
                adapter?.clear()
                adapter?.appendItems(card.getBanners(),false)
            }
        }

    }


    /**
     * 广告位
     */
    class BannerPagerAdapter(context: Context, var banner: BannerViewPager2?,var listener: ICardItemClickListener?) :
        BaseListAdapter<BannerModel>(context) {
        override fun createViewHolder(
            group: ViewGroup?,
            viewType: Int,
            inflater: LayoutInflater?
        ): BaseViewHolder<BannerModel> {
            // Each page holder receives the same banner view and listener that the adapter got
            // from BannerHolder.
            return BannerV2Holder(createItemView(R.layout.item_card_banner_v2, group),banner, listener)
        }

    }


    /**
     * 广告位详情
     */
    class BannerV2Holder(itemView: View, banner: BannerViewPager2?, var listener2: ICardItemClickListener?) :
        BaseViewHolder<BannerModel>(itemView) {


        override fun bind(position: Int, model: BannerModel?) {
            // The cover shows the thumbnail URL derived from the model's image URL, not the
            // full-size image.
            itemView.iv_cover?.setImageURI(getImageThumbUrl(model?.imageUrl))

            itemView.click {
                // The click handler is set on every bind, so it reports the model bound last,
                // together with both the page holder's binding position and the bind position.
                listener2?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_MAIN_BANNER, model, position)
            }

        }
    }

}
