/*
 * Shows function icons in a RecyclerView, drawn from XbGridFunctionInfo items that setItems
 * replaces all at once. The styleType fixed at construction makes onCreateViewHolder pick one
 * layout and one of three holder kinds for every item. onBindViewHolder then branches on the
 * holder's class: grid holders show one of four corner markers chosen by cornerType, while
 * function holders show one corner image loaded with Glide, and the auto-width kind also sizes
 * itself to share the screen width. A click clears a type 1 or 4 marker on the info object itself,
 * records a statistic under pageName and notifies the optional listener.
 */
package com.valvolin.fq.pageui.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.XbGridFunctionInfo
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.fq.R

class XbGridFunctionGridAdapter(
    private var clickListener: ICardItemClickListener?,
    private var pageName: String?,
    private var styleType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * 数据列表
     */
    private val items: MutableList<XbGridFunctionInfo>

    fun getItem(position: Int): XbGridFunctionInfo? {
        // Indexes the list without a bounds check, so a position must be below getItemCount.
        return if (items == null) null else items[position]
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen; null or empty leaves the adapter with no items.
     */
    fun setItems(data: List<XbGridFunctionInfo>?) {
        items.clear()
        if (!data.isNullOrEmpty()) {
            items.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * 获取条目总数量
     */
    override fun getItemCount(): Int {
        return if (items == null) 0 else items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GridItemViewHolder) {
            val info = getItem(position)
            if (info != null) {
                holder.image?.setImageURI(info.imageUrl)
                holder.title?.text = info.title
                // All four corner views are hidden first, so a recycled holder keeps no marker
                // from the item it showed before.
                holder.animationView?.visibility = View.GONE
                holder.cornerBadge?.visibility = View.GONE
                holder.cornerLabel?.visibility = View.GONE
                holder.cornerImage?.visibility = View.GONE
                // Type 1 is a badge, 2 a Lottie animation, 3 a text label and 4 an image; any
                // other value leaves every corner view hidden, as does a false showCornerFlag.
                when (info.cornerType) {
                    1 -> {
                        holder.setCornerBadgeVisible(info.showCornerFlag)
                    }

                    2 -> {
                        holder.setAnimationFlag(info.showCornerFlag)
                    }

                    3 -> {
                        holder.setCornerLabelVisible(info.showCornerFlag)
                    }

                    4 -> {
                        holder.setCornerImageVisible(info.showCornerFlag)
                    }
                }
                // The listener captures info, so clearing showCornerFlag changes the model itself
                // and the marker stays hidden on later rebinds until setItems supplies new data.
                // Only types 1 and 4 are dismissed by a click. bindingAdapterPosition is read when
                // the click happens, not when the item is bound.
                holder.itemView.click {
                    if (info.cornerType == 1) {
                        info.showCornerFlag = false
                        holder.setCornerBadgeVisible(false)
                    } else if (info.cornerType == 4) {
                        info.showCornerFlag = false
                        holder.setCornerImageVisible(false)
                    }
                    StatisticManager.kingIconClick(pageName, info.title)
                    clickListener?.onCardItemClick(
                        holder.bindingAdapterPosition,
                        CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK, info
                    )
                }
            }
        } else if (holder is FunctionViewHolder) {
            if (holder is AutoWidthViewHolder) {
                // Runs before binding data because it needs only itemCount; the holder caches its
                // width per item count, so a change in item count recomputes it.
                holder.itemView.layoutParams.width = holder.getItemWidth(itemCount)
            }
            val info = getItem(position)
            if (info != null) {
                holder.image?.setImageURI(info.imageUrl)
                holder.title?.text = info.title
                // Here cornerType does not pick a view: a non-blank cornerImgUrl makes the image
                // visible and loads it, and setCornerVisible then hides it again when
                // showCornerFlag is false.
                if (info.cornerImgUrl.isNullOrBlank()) {
                    holder.cornerImage?.visibility = View.GONE
                } else {
                    holder.cornerImage?.visibility = View.VISIBLE
                    holder.cornerImage?.let {
                        // The image is loaded without transformation or fade, and the decoded
                        // resource is cached on disk.
                        Glide.with(it)
                            .load(info.cornerImgUrl)
                            .dontTransform()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(it)
                    }
                }
                holder.setCornerVisible(info.showCornerFlag)
                // Same click rule as the grid branch, except that types 1 and 4 both hide the
                // single corner image.
                holder.itemView.click {
                    if (info.cornerType == 1) {
                        info.showCornerFlag = false
                        holder.setCornerVisible(false)
                    } else if (info.cornerType == 4) {
                        info.showCornerFlag = false
                        holder.setCornerVisible(false)
                    }
                    StatisticManager.kingIconClick(pageName, info.title)
                    clickListener?.onCardItemClick(
                        holder.bindingAdapterPosition,
                        CardItemClickWhich.ACTION_MAIN_FUNCTION_ICON_CLICK, info
                    )
                }
            }
        }
    }

    /**
     * Only styleType matters, not viewType: 3 and 5 give FunctionViewHolder, 6 gives
     * AutoWidthViewHolder, and 2, 4 or any other value give GridItemViewHolder, each with its own
     * layout. With attachToRoot false, the RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (styleType == 2) {
            return GridItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131558871, parent, false)
            )
        } else if (styleType == 3) {
            return FunctionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131558875, parent, false)
            )
        } else if (styleType == 4) {
            return GridItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131558870, parent, false)
            )
        } else if (styleType == 5) {
            return FunctionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131558872, parent, false)
            )
        } else if (styleType == 6) {
            return AutoWidthViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(2131558873, parent, false)
            )
        }
        return GridItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(2131558874, parent, false)
        )
    }

    /**
     * Each view is looked up once per holder; a view absent from the inflated layout stays null,
     * and the safe calls skip it.
     */
    class GridItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemContainer: View? = itemView.findViewById(R.id.rootLayout)

        /**
         * 图片
         */
        var image: SimpleDraweeView? = itemView.findViewById(R.id.item_image)

        /**
         * 主标题
         */
        var title: TextView? = itemView.findViewById(R.id.item_title)
        var animationView: LottieAnimationView? = itemView.findViewById(R.id.animation_view)
        var cornerBadge: View? = itemView.findViewById(R.id.corner_badge)
        var cornerLabel: TextView? = itemView.findViewById(R.id.item_corner)
        var cornerImage: ImageView? = itemView.findViewById(R.id.corner_image)


        fun setCornerImageVisible(isVisible: Boolean) {
            cornerImage?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        /**
         * 静态动图设置。
         */
        fun setAnimationFlag(isAnimation: Boolean) {
            // When on, the Lottie file is set and playAnimation is called only if it is not
            // already playing. When off, the view is hidden, any running animation is cancelled,
            // and the view animation, animator listeners and composition listeners are cleared.
            if (isAnimation) {
                animationView?.visibility = View.VISIBLE
                animationView?.setAnimation("xb_main_live_start_anim.json")
                animationView?.run {
                    if (!isAnimating) {
                        playAnimation()
                    }
                }
            } else {
                animationView?.visibility = View.GONE
                animationView?.run {
                    if (isAnimating) {
                        cancelAnimation()
                    }
                }
                animationView?.clearAnimation()
                animationView?.removeAllAnimatorListeners()
                animationView?.removeAllLottieOnCompositionLoadedListener()
            }
        }

        fun setCornerBadgeVisible(isVisible: Boolean) {
            cornerBadge?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        fun setCornerLabelVisible(isVisible: Boolean) {
            cornerLabel?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Open so that AutoWidthViewHolder can reuse its views; its single corner view is found under
     * a different id than the grid holder's.
     */
    open class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemContainer: View? = itemView.findViewById(R.id.rootLayout)

        /**
         * 图片
         */
        var image: SimpleDraweeView? = itemView.findViewById(R.id.item_image)

        /**
         * 主标题
         */
        var title: TextView? = itemView.findViewById(R.id.item_title)
        var cornerImage: ImageView? = itemView.findViewById(R.id.rightTopIcon)

        fun setCornerVisible(isVisible: Boolean) {
            cornerImage?.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    class AutoWidthViewHolder(itemView: View) : FunctionViewHolder(itemView) {
        private var width: Int = 0
        private var widthCount: Int = -1
        var defaultWidth: Int = DisplayUtils.dipToPx(44f)

        /**
         * Divides the screen width minus 24dp evenly among itemCount items, with integer division
         * dropping the remainder. For example, on a 1080px screen where 24dp is 72px, 4 items give
         * (1080 - 72) / 4 = 252px each. Zero items are sized as if there were five.
         */
        fun getItemWidth(itemCount: Int): Int {
            // Zero marks the width as not yet computed; once set it is reused for later binds
            // of this holder with the same item count.
            if (width == 0 || itemCount != widthCount) {
                widthCount = itemCount
                if (itemCount == 0) {
                    width =
                        (DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dipToPx(24f)) / 5//没有条目时按5个计算宽度
                } else {
                    width = ((DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dipToPx(24f)) / itemCount)
                }
            }

            return width
        }
    }

    /**
     * 构造函数
     */
    init {
        // The list starts empty, so getItemCount returns 0 until setItems is called.
        items = ArrayList()
    }
}
