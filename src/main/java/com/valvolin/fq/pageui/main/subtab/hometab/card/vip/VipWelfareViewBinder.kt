/*
 * Binds a two-image card in a RecyclerView list: onCreateViewHolder inflates the item layout and
 * onBindViewHolder hands each VipWelfareCardData to the holder. The holder shows the first two
 * welfare introductions as left and right images and keeps a flag for the selected side. Tapping
 * the other image swaps the description text and arrows and reports the switch to the optional
 * listener.
 */
package com.valvolin.fq.pageui.main.subtab.hometab.card.vip

import app.home.vipcards.VipWelfareCardData

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.VipPageCommonIntroduction
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.fq.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 特权 左右双图
 */
class VipWelfareViewBinder(private val clickListener: ICardItemClickListener?) :
	ItemViewBinder<VipWelfareCardData, VipWelfareViewBinder.ViewHolder>() {

	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		/**
		 * True means the left entry is selected; the flag lives on the holder, so a recycled
		 * holder keeps the last chosen side across rebinds.
		 */
		private var isExpanded = true // 是否展开
		fun bindView(data: VipWelfareCardData, clickListener: ICardItemClickListener?) {
			// With no welfare item nothing is rebound, so the views keep whatever the previous
			// bind set.
			data.welfareItem?.let { item ->
				val leftItem = item.welfareIntroductionList?.getOrNull(0)
				val rightItem = item.welfareIntroductionList?.getOrNull(1)
				val imageLeft = getImageThumbUrl(leftItem?.imgUrl)
				val imageRight = getImageThumbUrl(rightItem?.imgUrl)
				// An image is hidden when its thumbnail URL is null or blank.
				itemView.findViewById<SimpleDraweeView>(R.id.iv_image_left)?.visibility = if (imageLeft.isNullOrBlank()) View.GONE else View.VISIBLE
				itemView.findViewById<SimpleDraweeView>(R.id.iv_image_left)?.setImageURI(imageLeft)
				itemView.findViewById<SimpleDraweeView>(R.id.iv_image_right)?.visibility = if (imageRight.isNullOrBlank()) View.GONE else View.VISIBLE
				itemView.findViewById<SimpleDraweeView>(R.id.iv_image_right)?.setImageURI(imageRight)

				updateDescAndArrows(isExpanded, if (isExpanded) leftItem else rightItem) //初始化
				itemView.findViewById<SimpleDraweeView>(R.id.iv_image_left)?.click {
					// Acts only while the right side is selected, so tapping the already selected
					// left image sends no event.
					if (!isExpanded) {
						isExpanded = !isExpanded
						updateDescAndArrows(isExpanded, leftItem) // 更新文案和箭头
						clickListener?.onCardItemClick(
							adapterPosition,
							CardItemClickWhich.ACTION_VIP_PAGE_WELFARE_CLICK,
							leftItem
						)
					}
				}
				itemView.findViewById<SimpleDraweeView>(R.id.iv_image_right)?.click {
					if (isExpanded) {
						isExpanded = !isExpanded
						updateDescAndArrows(isExpanded, rightItem) // 更新文案和箭头
						clickListener?.onCardItemClick(
							adapterPosition,
							CardItemClickWhich.ACTION_VIP_PAGE_WELFARE_CLICK,
							rightItem
						)
					}
				}
				itemView.findViewById<ConstraintLayout>(R.id.layout_desc)?.click {
					// Sends the go-study action with leftItem, only while the left side is
					// selected.
					if (isExpanded) {
						// 拦截左边的点击事件，当且仅当展开时才允许点击
						clickListener?.onCardItemClick(
							adapterPosition,
							CardItemClickWhich.ACTION_VIP_PAGE_WELFARE_GO_STUDY_CLICK,
							leftItem
						)
					}
				}
			}
		}

		// 更新文案和箭头
		private fun updateDescAndArrows(isExpanded: Boolean, item: VipPageCommonIntroduction?) {
			itemView.findViewById<AppCompatTextView>(R.id.tv_desc)?.text = item?.introduction
			// The study label and left arrow show only for the left side, and the right arrow only
			// for the right side.
			itemView.findViewById<AppCompatTextView>(R.id.tv_study)?.visibility = if (isExpanded) View.VISIBLE else View.GONE
			itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_up_left)?.visibility = if (isExpanded) View.VISIBLE else View.GONE
			itemView.findViewById<AppCompatImageView>(R.id.iv_arrow_up_right)?.visibility = if (isExpanded) View.GONE else View.VISIBLE
		}
	}


	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
		// Passing false applies the parent's layout params without attaching, since RecyclerView
		// attaches the view itself.
		val itemView = inflater.inflate(2131559260, parent, false)
		return ViewHolder(itemView)
	}

	override fun onBindViewHolder(holder: ViewHolder, item: VipWelfareCardData) {
		holder.bindView(item, clickListener)
	}

}
