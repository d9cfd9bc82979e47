/*
 * Binds a live-detail product tag card into a RecyclerView row through the multitype
 * ItemViewBinder. The outer binder inflates the row, hands each bind to the holder, and tears down
 * the holder's presenters when the row leaves the window. The holder fills the name, subtype tag,
 * code, description and value, and draws a follow button from the product's followStatus. When the
 * data lacks a follow status, the holder asks a quote presenter or an experiment presenter (chosen
 * by isExperiment), with an AtomicBoolean per kind so that only one query of each kind is in
 * flight. The callbacks write the answer back into the shared productInfo and clear that flag.
 */
package com.valvolin.fq.pageui.livedetail.card

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.udesk.R

import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setDinTTF
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.BaseDealProductNormalDataInfo
import com.valvolin.common.model.WatchListFollowData
import com.valvolin.common.model.WatchModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager

import com.blankj.utilcode.util.ColorUtils
import com.drakeet.multitype.ItemViewBinder
import live.detail.card.LiveProductInfoHolder
import deal.watch.callback.ExperimentFollowQueryCallback
import deal.watch.callback.QuoteWatchFollowCallback
import app.watch.group.ExperimentFollowStatusPresenter
import app.watch.group.QuoteFollowStatusPresenter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * The binder only holds the listener. Because clickListener is a var read on every bind, replacing
 * it affects only rows bound after the change.
 */
class ProductTagViewBinder(
    var clickListener: ICardItemClickListener?
) : ItemViewBinder<LiveProductInfoHolder, ProductTagViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_live_product_tag_layout, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, card: LiveProductInfoHolder) {
        holder.bindView(card, clickListener)
    }

    /**
     * Dropping the presenters here also resets both request flags, so a later bind or refresh is
     * free to query again.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.detachPresenters()
    }

    /**
     * The holder implements both callback interfaces so it can pass itself as the receiver when it
     * creates either presenter.
     */
    open class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView),
        QuoteWatchFollowCallback, ExperimentFollowQueryCallback {

        var nameView: TextView? = null
        var subTypeView: TextView? = null

        var codeView: TextView? = null
        var descView: TextView? = null
        var valueView: TextView? = null
        var followButton: TextView? = null

        private var productPresenter: QuoteFollowStatusPresenter? = null
        /**
         * True from the moment a quote query is sent until its callback arrives or
         * detachPresenters runs.
         */
        private val normalRequesting = AtomicBoolean(false)
        /**
         * The data object last bound to this row. Binds compare it by identity, and
         * updateFollowState writes followStatus into it.
         */
        private var productInfo: BaseDealProductNormalDataInfo? = null

        private var experimentPresenter: ExperimentFollowStatusPresenter? = null
        private val experimentRequesting = AtomicBoolean(false)

        init {
            nameView = itemView.findViewById<TextView>(R.id.tv_product_name)
            subTypeView = itemView.findViewById<TextView>(R.id.tv_product_type)
            codeView = itemView.findViewById<TextView>(R.id.tv_product_code)
            descView = itemView.findViewById<TextView>(R.id.tv_product_status)
            valueView = itemView.findViewById<TextView>(R.id.tv_product_value)
            followButton = itemView.findViewById<TextView>(R.id.tv_follow_state)
        }

        /**
         * isNewFlag chooses where the subtype text and its colour come from. onBindViewHolder
         * never passes it, so the default of true applies there.
         */
        open fun bindView(
            card: LiveProductInfoHolder,
            listener: ICardItemClickListener? = null,
            isNewFlag: Boolean = true
        ) {
            val data = card.productTagInfo ?: return
            // The check uses reference identity. Rebinding the very same object keeps any query
            // already in flight, while a different object (even an equal one) discards both
            // presenters first so the old product's answer is not awaited.
            if (data !== productInfo) {
                detachPresenters()
            }
            productInfo = data

            // With no stored status, the button shows the unfollowed look until the query answers.
            // Otherwise the stored value is drawn straight away.
            if (productInfo!!.isNoFollowStatusData()) {
                setFollowButtonDefault()
                requestFollowStatus()
            } else {
                updateFollowState(productInfo!!.followStatus)
            }
            nameView?.setTextBold()
            followButton?.setTextBold()

            nameView?.text = productInfo!!.productName

            // With isNewFlag true the text is the first tag's text, so null or empty tags give
            // null and the subtype view is hidden.
            val productSubTypeName = if (!isNewFlag) {
                productInfo!!.productSubTypeName
            } else {
                productInfo!!.tags?.getOrNull(0)?.text
            }
            if (productSubTypeName.isNullOrBlank()) {
                subTypeView?.visibility = View.GONE
            } else {
                subTypeView?.visibility = View.VISIBLE
                subTypeView?.text = productSubTypeName
                // Orange is the fallback. In the new mode, productType 2 switches it to red. In
                // the old mode, a non-blank colour string on the first tag replaces it.
                var color = ColorUtils.getColor(R.color.xbc_orange)
                if (isNewFlag) {
                    if (productInfo!!.productType == 2) {
                        color = ColorUtils.getColor(R.color.xbc_red)
                    }
                } else {
                    val tagInfo = productInfo!!.tags?.getOrNull(0)
                    if (!tagInfo?.color.isNullOrBlank()) {
                        color = Color.parseColor(tagInfo?.color)
                    }
                }
                // mutate() gives this view its own drawable state, so recolouring does not leak
                // into other views sharing the same background resource. If anything here throws,
                // a fixed drawable resource is used instead.
                try {
                    val background = subTypeView?.background
                    if (background is GradientDrawable) {
                        background.mutate()
                        background.setColor(color)
                        subTypeView?.background = background
                    }
                } catch (e: Exception) {
                    subTypeView?.setBackgroundResource(R.drawable.shape_ffac59_2)
                }
            }

            if (productInfo!!.displayCode.isNullOrBlank()) {
                codeView?.visibility = View.GONE
            } else {
                codeView?.visibility = View.VISIBLE
                codeView?.text = productInfo!!.displayCode
            }
            descView?.text = productInfo!!.desc

            valueView?.setDinTTF()
            // A null display string shows "--", while the numeric styling below still reads
            // valueDouble.
            valueView?.text = productInfo!!.valueDisplayStr ?: "--"
            WatchModel.calcNumberStyle(productInfo!!.valueDouble, valueView)

            // Listeners are reassigned on every bind so they capture the current card.
            // bindingAdapterPosition and the button's label are read when the click happens, not
            // when it is bound.
            itemView.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_PRODUCT_TAG_CLICK, card, followButton?.text.toString()
                )
            }

            followButton?.click {
                listener?.onCardItemClick(
                    bindingAdapterPosition, CardItemClickWhich.ACTION_PRODUCT_TAG_BUTTON_CLICK, card, followButton?.text.toString()
                )
            }
        }

        /**
         * This sends nothing unless the checks in requestFollowStatus pass.
         */
        fun refreshFollow() {
            requestFollowStatus()
        }

        override fun onQueryQuoteWatchFollowResult(
            requestType: HttpRequestType?, isSuccess: Boolean, watchFollow: WatchListFollowData?, position: Int, statusError: StatusError?
        ) {
            // On failure the button keeps its current look. The flag is cleared either way so a
            // later request can go out.
            if (isSuccess) {
                val isFollow = watchFollow != null && watchFollow.isFollowing
                updateFollowState(if (isFollow) 1 else 0)
            }
            normalRequesting.set(false)
        }

        override fun onQueryExperimentFollowResult(
            reqType: HttpRequestType?, isOk: Boolean, result: WatchListFollowData?, error: StatusError?
        ) {
            // Like the quote callback, the state is written only when isOk is true. A null result
            // counts as not followed (0).
            if (isOk) {
                val isFollow = result != null && result.isFollowing
                updateFollowState(if (isFollow) 1 else 0)
            }
            experimentRequesting.set(false)
        }

        /**
         * This is the unfollowed look, with the label picked by whether the bound product is an
         * experiment.
         */
        fun setFollowButtonDefault() {
            if (productInfo != null && productInfo!!.isExperiment) {
                followButton?.text = XbBaseApplication.INSTANCE.getString(R.string.live_detail_experiment_follow)
            } else {
                followButton?.text = XbBaseApplication.INSTANCE.getString(R.string.live_detail_product_follow)
            }
            followButton?.setBackgroundResource(R.drawable.btn_xb_18dp_selector)
            followButton?.setTextColor(
                ContextCompat.getColor(
                    XbBaseApplication.INSTANCE, R.color.xbc_btn_text
                )
            )
        }

        /**
         * Called both on rebinding with new data and on window detach. Each presenter is detached
         * from its view before the reference is dropped.
         */
        fun detachPresenters() {
            normalRequesting.set(false)
            productPresenter?.detachView()
            productPresenter = null

            experimentRequesting.set(false)
            experimentPresenter?.detachView()
            experimentPresenter = null
        }

        /**
         * Nothing is sent while logged out, with no bound data, or when the data already carries a
         * follow status.
         */
        fun requestFollowStatus() {
            if (!XbUserManager.isLogin()) {
                return
            }
            if (productInfo == null || !productInfo!!.isNoFollowStatusData()) {
                return
            }
            if (productInfo!!.isExperiment) {
                // compareAndSet lets only the caller that flips false to true send a query.
                // Repeated refreshes return silently until the callback or detachPresenters resets
                // the flag.
                if (experimentRequesting.compareAndSet(false, true)) {
                    if (null == experimentPresenter) {
                        // The presenter is created on first use and then reused for later queries
                        // from this holder.
                        experimentPresenter = ExperimentFollowStatusPresenter(this)
                    }
                    experimentPresenter?.loadFollowStatus(
                        productCode = productInfo!!.productCode,
                        productType = productInfo!!.productType
                    )
                }
            } else {
                if (normalRequesting.compareAndSet(false, true)) {
                    if (null == productPresenter) {
                        productPresenter = QuoteFollowStatusPresenter(this)
                    }
                    productPresenter?.queryQuoteWatchFollowStatus(
                        productCode = productInfo!!.productCode,
                        productType = productInfo!!.productType,
                        productSubType = productInfo!!.productSubType
                    )
                }
            }
        }

        /**
         * Only 1 counts as followed, so 0 or any other value draws the unfollowed label and style.
         * The value is stored into productInfo, so rebinding the same object redraws it without a
         * new query.
         */
        fun updateFollowState(isFollow: Int) {
            productInfo?.followStatus = isFollow
            if (productInfo != null && productInfo!!.isExperiment) {
                if (isFollow == 1) {
                    followButton?.text = XbBaseApplication.INSTANCE.getString(R.string.live_detail_experiment_cancel_follow)
                } else {
                    followButton?.text = XbBaseApplication.INSTANCE.getString(R.string.live_detail_experiment_follow)
                }
            } else {
                if (isFollow == 1) {
                    followButton?.text =
                        XbBaseApplication.INSTANCE.getString(R.string.live_detail_product_cancel_follow)
                } else {
                    followButton?.text = XbBaseApplication.INSTANCE.getString(R.string.live_detail_product_follow)
                }
            }
            if (isFollow == 1) {
                followButton?.setBackgroundResource(R.drawable.shape_f5f7fa_18)
                followButton?.setTextColor(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE, R.color.xbc_g3
                    )
                )
            } else {
                followButton?.setBackgroundResource(R.drawable.btn_xb_18dp_selector)
                followButton?.setTextColor(
                    ContextCompat.getColor(
                        XbBaseApplication.INSTANCE, R.color.xbc_btn_text
                    )
                )
            }
        }
    }
}
