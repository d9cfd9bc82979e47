/*
 * Binds the settings rows of the mine page in a multitype RecyclerView list, where each
 * MinePageCacheConfig's itemLimit picks the row's label text and what its sub label shows. The
 * binder only inflates the row layout and hands each item, along with its click listener, to the
 * ViewHolder. For itemLimit 11 the holder measures several cache directories through RxBlockUtil,
 * stores the result on the item, and writes the total text back only if the holder still shows
 * that item. Clicks go to the listener with the row's adapter position and the item.
 */
package com.valvolin.fq.pageui.main.subtab.minetab.card

import app.discovery.minetab.card.MinePageCacheConfig

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.network.common.XbGlobalConstants
import com.valvolin.common.network.utils.MainSDK
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.RxBlockUtil
import com.valvolin.common.utils.XbFormatUtil
import com.valvolin.fq.R
import com.blankj.utilcode.util.FileUtils
import com.drakeet.multitype.ItemViewBinder
import app.discovery.minetab.card.CacheSizeInfo

/**
 * The listener is read on every bind and captured by that row's click handler, so assigning a new
 * one affects only rows bound afterwards.
 */
class SettingHoriBarCardViewBinder(var cardItemClickListener: ICardItemClickListener?) :
    ItemViewBinder<MinePageCacheConfig, SettingHoriBarCardViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: MinePageCacheConfig) {
        holder.bindView(item, cardItemClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        return ViewHolder(inflater.inflate(2131559164, parent, false))
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The item this holder currently shows; a cache size result for any other item is dropped.
        private var boundItem: MinePageCacheConfig? = null

        fun bindView(item: MinePageCacheConfig, listener: ICardItemClickListener?) {
            boundItem = item
            // Values outside 1 to 11 leave tv_label untouched, so a recycled holder keeps the
            // previous row's label text.
            when (item.itemLimit) {
                1 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131887102)

                2 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131887106)

                3 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                        .setText(2131887115)
                }

                4 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131887079)

                5 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131887107)

                6 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131887281)

                7 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131886128)

                8 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131887617)

                9 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131887621)

                10 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131887101)

                11 -> itemView.findViewById<AppCompatTextView>(R.id.tv_label)
                    .setText(2131887620)

            }

            // This second pass sets only the sub label. itemLimit 4 and 6 to 10, like any unlisted
            // value, fall to else and hide it.
            when (item.itemLimit) {
                1 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label).visibility =
                            View.VISIBLE
                    // A bound mobile number is shown as formatted by XbFormatUtil.covertPhone.
                    // Otherwise a fixed string resource is shown.
                    if (XbUserManager.isBoundMobile()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label).setText(
                            (XbFormatUtil.covertPhone(XbUserManager.getMobile()))
                        )
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label)
                            .setText(2131887078)
                    }
                }


                3 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label).visibility =
                            View.VISIBLE
                    // The text is a literal in this code, not read at runtime.
                    itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label).text = "8.8.1"
                }

                5 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label).visibility =
                            View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label).text =
                        XbUserManager.getUserIdString()
                }

                2 -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label).visibility =
                            View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label)
                        .setText(2131888255)
                }

                11 -> {
                    // This branch sets neither visibility nor text here. Until the size result
                    // arrives, the sub label keeps whatever this holder showed before.
                    updateCacheSize(item)
                }

                else -> {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label).visibility =
                            View.GONE
                }
            }
            // enabled only toggles the arrow. The click handler below is attached either way.
            itemView.findViewById<AppCompatImageView>(R.id.iv_arrow).visibility =
                if (item.enabled) View.VISIBLE else View.GONE

            itemView.findViewById<View>(R.id.view_line).visibility =
                if (item.hidden) View.GONE else View.VISIBLE

            // bindingAdapterPosition is read when the click happens, so it follows moves made
            // after binding. It is RecyclerView.NO_POSITION when the holder is no longer tied to
            // the adapter.
            itemView.click {
                listener?.onCardItemClick(bindingAdapterPosition, CardItemClickWhich.ACTION_ITEM_CLICK, item)
            }
        }


        fun updateCacheSize(item: MinePageCacheConfig) {

            // The first block measures the directories and returns a CacheSizeInfo. The second
            // block receives that same object to update the view.
            RxBlockUtil.executeBlockProcess<CacheSizeInfo>({
                val cacheSizeInfo = CacheSizeInfo()
                // 获取Glide缓存大小
                cacheSizeInfo.glideCacheSize = (
                    FileUtils.getLength(
                        Glide.getPhotoCacheDir(
                            itemView.context
                        )
                    )
                )
                // 获取视频缓存大小
                cacheSizeInfo.videoCache = (
                    FileUtils.getLength(MainSDK.getApplication()?.filesDir.toString() + "/xiaobangcache")
                )
                // 获取下载缓存大小
                cacheSizeInfo.downFileSize = (
                    FileUtils.getLength(XbGlobalConstants.downCacheDir)
                )
                // Each directory is measured and stored separately. The combined text comes from
                // CacheSizeInfo.totalSizeText, read in the result block.
                cacheSizeInfo.imageCacheSize = (
                    FileUtils.getLength(
                        XbGlobalConstants.imageCache
                    )
                )
                cacheSizeInfo.smallImageCacheSize = (
                    FileUtils.getLength(XbGlobalConstants.smallImageCache)
                )
                // The sizes are kept on the item itself, so they stay with it even if this holder
                // is rebound to another row meanwhile.
                item.cacheSize = cacheSizeInfo
                cacheSizeInfo
            }, {
                // Compared by identity: if the holder was rebound, even to an equal but distinct
                // item, the result is discarded.
                if (boundItem === item) {
                    val totalSizeText = it.totalSizeText
                    // A null or blank total hides the sub label instead of showing empty text.
                    if (totalSizeText != null && totalSizeText.isNotBlank()) {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label)?.setVisible()
                        itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label)?.let { tv ->
                            tv.text = totalSizeText
                        }
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_sub_label)?.setGone()
                    }
                }
            })
        }
    }
}
