/*
 * Shows a live replay's time outline as a bottom sheet list and keeps the entry for the current
 * playback spot marked as it changes. A caller first passes the data and a listener through
 * display, which adds the fragment, and onCreateDialog later builds the adapter, fills the list
 * and then subscribes to playback progress events. Both the initial fill and each event mark one
 * clip as current by index, copy that index into every TimeIndexItemInfo, and scroll to it when it
 * is past the fifth row. Tapping an entry reports its time offset to the listener and closes the
 * sheet, as does the close icon or the fragment pausing.
 */
package com.valvolin.fq.pageui.livereplay.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import live.card.list.LiveCardAdapter
import live.card.list.LiveCardItem
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.EventBusLivePlayBackProgressChange
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.TimeIndexItemInfo
import com.valvolin.fq.pageui.livereplay.card.PlayBackOutlineViewBinder
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LivePlayBackOutlineBottomSheetFragment : CustomBottomSheetDialogFragment(), ICardItemClickListener {

    private val TAG = "LivePlayBackOutlineBottomSheetFragment"

    // 对外参数
    private var currentDuration = -1L
    /**
     * These fields are only set by display before the fragment is added, and onCreateDialog reads
     * them later, so calling display is required for the list to show anything.
     */
    private var liveRoomId: String? = null
    private var liveSn: String? = null
    private var liveTitle: String? = null
    private var timeIndexItemList: List<TimeIndexItemInfo>? = null
    private var clickListener: OutlineClickListener? = null

    // 内部参数
    private var currentAnimIndex = -1
    /**
     * The adapter is built around this exact list in initParams, so it is only ever mutated in
     * place afterwards; reassigning it would detach it from the adapter.
     */
    private var cardList: MutableList<Any> = mutableListOf()
    private var adatper: MultiTypeAdapter? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Only the outline click action with a TimeIndexItemInfo as first argument is handled; other
     * actions or argument types are ignored.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        if (which == CardItemClickWhich.ACTION_PLAY_BACK_OUTLINE_CLICK) {
            when (val item = arg.getOrNull(0)) {
                is TimeIndexItemInfo -> {
                    item.run {
                        StatisticManager.livePlayBackOutlineBulletButtonClick(liveSn, liveTitle, liveRoomId, description)
                        clickListener?.onLivePlayBackOutlineClick(getTimeOffsetMills())
                        // The listener runs before the dismiss, so it receives the offset while
                        // the fragment is still attached.
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        initParams()
        // initParams must run first so the adapter exists when initView attaches it and fills the
        // list.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView = View.inflate(context, R.layout.dialog_live_playback_outline_bottomsheet_fragment, null)
        initView(contentView)
        // Registering for events happens after initView has filled cardList, so a sticky progress
        // event delivered on registration already finds the cards to mark.
        initListener(contentView)
        dialog.setContentView(contentView)
        fixedPeekHeight(contentView)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        // Balances the register made in initListener during onCreateDialog.
        EventBus.getDefault().unregister(this)
        clickListener = null
        timeIndexItemList = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onPause() {
        super.onPause()
        // The sheet never survives the host going to the background; it is closed on every pause.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded each time it starts instead of at its peek height.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    fun display(liveSn: String? = null,
                liveTitle: String? = null,
                liveRoomId: String? = null,
                timeIndexItemList: List<TimeIndexItemInfo>? = null,
                currentDuration: Long = -1,
                clickListener: OutlineClickListener? = null,
                fragmentManager: FragmentManager?) {

        // With no manager the call returns before storing any argument, so nothing is shown.
        fragmentManager ?: return
        this.liveSn = liveSn
        this.liveTitle = liveTitle
        this.liveRoomId = liveRoomId
        this.timeIndexItemList = timeIndexItemList
        this.currentDuration = currentDuration
        this.clickListener = clickListener

        try {
            val ft: FragmentTransaction = fragmentManager.beginTransaction()
            ft.add(this, TAG)
            // Committing with state loss allowed lets display be called after the host has saved
            // its state without throwing; any other failure is only printed.
            ft.commitAllowingStateLoss()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Being sticky, the last posted progress event is delivered as soon as the fragment registers,
     * so the marker is brought up to date on opening.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBusLivePlayBackProgressChange(data: EventBusLivePlayBackProgressChange?) {
        XbLog.d(TAG, "onEventBusLivePlayBackProgressChange")
        // Small moves are skipped: with currentDuration 100, an event at 101 differs by 1 and is
        // ignored, while 102 goes on to recompute the current clip.
        if (data != null && data.currentDurationSecond > 0 && abs(data.currentDurationSecond - currentDuration) > 1) {
            val preAnimIndex = currentAnimIndex
            // 计算当前的录播位置
            cardList.forEachIndexed { index, any ->
                when (any) {
                    is TimeIndexItemInfo -> {
                        any.checkIsCurrentClip(data.currentDurationSecond)
                        if (any.isCurrentClip) {
                            // If more than one item reports itself current, the last one in list
                            // order wins.
                            currentAnimIndex = index
                        }
                    }
                }
            }
            // 需要刷新的场景
            if (preAnimIndex != currentAnimIndex) {
                cardList.forEach { any ->
                    when (any) {
                        is TimeIndexItemInfo -> {
                            any.currentAnimIndex = currentAnimIndex
                        }
                    }
                }
                currentDuration = data.currentDurationSecond
                adatper?.notifyDataSetChanged()
                // Rows 0 to 4 stay where they are; only from index 5 onward is the list scrolled
                // so the current clip is visible.
                if (currentAnimIndex > 4) {
                    recyclerView?.scrollToPosition(currentAnimIndex)
                }
            }
        }
    }

    private fun initParams() {
        cardList = mutableListOf()
        // The adapter maps TimeIndexItemInfo rows to PlayBackOutlineViewBinder, which reports
        // clicks back to this fragment, and LiveCardItem rows to LiveCardAdapter.
        adatper = MultiTypeAdapter(cardList)
        adatper?.register(TimeIndexItemInfo::class.java, PlayBackOutlineViewBinder(this))
        adatper?.register(LiveCardItem::class.java, LiveCardAdapter())
    }

    private fun initView(contentView: View) {
        contentView.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
        recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            setLayoutManager(LinearLayoutManager(requireContext()))
            setHasFixedSize(true)
            adapter = adatper
        }
        assembleCardList()
    }

    private fun initListener(contentView: View) {
        EventBus.getDefault().register(this)
        contentView.findViewById<AppCompatImageView>(R.id.iv_close)?.click {
            dismissAllowingStateLoss()
        }
    }

    private fun assembleCardList() {
        // With a null or empty outline the list stays empty, with no trailing LiveCardItem either.
        if (timeIndexItemList.isNullOrEmpty()) {
            return
        }

        // 计算当前的录播位置
        timeIndexItemList?.forEachIndexed { index, timeIndexItemInfo ->
            timeIndexItemInfo.checkIsCurrentClip(currentDuration)
            if (timeIndexItemInfo.isCurrentClip) {
                currentAnimIndex = index
            }
        }

        // Outline items are added first and in order, so an index into timeIndexItemList is also
        // its position in cardList and in the RecyclerView.
        timeIndexItemList?.forEach {
            it.currentAnimIndex = currentAnimIndex
            cardList.add(it)
        }

        // One LiveCardItem always ends a non-empty list, after every outline entry.
        cardList.add(LiveCardItem())
        adatper?.notifyDataSetChanged()

        if (currentAnimIndex > 4) {
            recyclerView?.scrollToPosition(currentAnimIndex)
        }
    }

    private fun isGone(v: View?): Boolean {
        return v == null || v.visibility == View.GONE
    }

    interface OutlineClickListener {
        fun onLivePlayBackOutlineClick(timeOffset: Long)
    }

    override fun getCustomTheme(): Int {
        return 0
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }
}
