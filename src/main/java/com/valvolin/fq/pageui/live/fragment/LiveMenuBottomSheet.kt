/*
 * Shows a bottom-sheet menu of live-room actions as a horizontal card row and reports the tapped
 * entry to a caller-supplied listener. The caller passes its options to display, which stores them
 * as fields and adds the fragment through a transaction. onCreateDialog later reads those fields:
 * initParams creates the list and adapter, initView attaches the adapter and fills the list, and
 * initListener wires the close icon. A card tap reaches onCardItemClick through the registered
 * binder, which forwards the entry and dismisses the sheet. The sheet also dismisses itself
 * whenever the fragment pauses.
 */
package com.valvolin.fq.pageui.live.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.StringUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.model.DefinitionModel
import com.valvolin.fq.model.LiveMenuInfo
import com.valvolin.fq.pageui.live.card.LiveMenuCardViewBinder

/**
 * 直播菜单
 */
class LiveMenuBottomSheet : CustomBottomSheetDialogFragment(), ICardItemClickListener {

    /**
     * Called from onCardItemClick with the tapped entry, just before the sheet dismisses itself.
     */
    interface LiveMenuItemClickListener {
        /**
         * 点击菜单项item回调
         */
        fun onLiveMenuItemClick(liveMenuInfo: LiveMenuInfo)
    }

    private val TAG = "LiveMenuSheetFragment"
    private var liveSn: String? = null
    private var liveTitle: String? = null
    private var liveRoomId: String? = null
    private var recyclerView: RecyclerView? = null
    private var tvTitle: TextView? = null
    private var ivClose: ImageView? = null
    /**
     * When null, the definition entry (id 1) is left out of the menu.
     */
    private var currentDefinition: DefinitionModel? = null
    /**
     * Only when true is the refresh entry (id 4) added.
     */
    private var isLive = false
    private var clickListener: LiveMenuItemClickListener? = null
    private var adatper: MultiTypeAdapter? = null
    /**
     * The adapter wraps this exact list instance, so entries must be added to it rather than to a
     * replacement list.
     */
    private var cardList: MutableList<Any> = ArrayList()

    /**
     * 弹窗显示
     */
    fun display(
        liveSn: String? = null,
        liveTitle: String? = null,
        liveRoomId: String? = null,
        currentDefinition: DefinitionModel? = null,
        isLive: Boolean = false,
        clickListener: LiveMenuItemClickListener? = null,
        fragmentManager: FragmentManager?
    ) {
        // A null manager returns at once, without storing any argument or showing the sheet.
        if (fragmentManager == null) return
        // The fields must be set before the transaction, because onCreateDialog reads them later
        // to build the menu.
        this.liveSn = liveSn
        this.liveTitle = liveTitle
        this.liveRoomId = liveRoomId
        this.currentDefinition = currentDefinition
        this.isLive = isLive
        this.clickListener = clickListener
        try {
            // The fragment is added without a container, so only its dialog is shown. Allowing
            // state loss lets the commit go ahead after state has been saved. Any exception is
            // printed and swallowed, leaving the sheet unshown.
            fragmentManager.beginTransaction().let { transaction ->
                transaction.add(this, TAG)
                transaction.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCustomTheme(): Int
        = 0

    /**
     * 初始化参数
     */
    private fun initParams() {
        // A new list is made on each dialog creation so that a recreated dialog does not repeat
        // entries. The adapter is then bound to this new list.
        cardList = ArrayList()
        adatper = MultiTypeAdapter(cardList)
        // Passing this fragment to the binder is what routes card taps to onCardItemClick.
        adatper?.register(LiveMenuInfo::class.java, LiveMenuCardViewBinder(this))
    }

    /**
     * 返回事件
     */
    override fun interceptBackEvent(): Boolean {
        return false
    }

    /**
     * 创建弹窗
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // Must run before initView, which attaches the adapter made here.
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val contentView: View = View.inflate(context, R.layout.svideo_live_menu_dialog, null)
        initView(contentView)
        initListener(contentView)
        dialog.setContentView(contentView)
        fixedPeekHeight(contentView)
        return dialog
    }

    /**
     * 页面控件初始化
     */
    private fun initView(view: View) {
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = adatper
        assembleCardList()
    }

    /**
     * 组装菜单列表
     */
    private fun assembleCardList() {
        // Entry ids follow a fixed order. With a definition and isLive true, the list holds ids 1,
        // 2, 3 and 4. With neither, it holds only ids 2 and 3.
        currentDefinition?.let { definition ->
            cardList.add(
                LiveMenuInfo(
                    1,
                    StringUtils.getString(R.string.live_menu_dialog_definition),
                    DefinitionModel.getLiveDefinitionIconResIdByTemplateName(definition.templateName)
                )
            )
        }
        cardList.add(
            LiveMenuInfo(
                2,
                StringUtils.getString(R.string.live_menu_dialog_float),
                R.drawable.icon_live_menu_float
            )
        )
        cardList.add(
            LiveMenuInfo(
                3,
                StringUtils.getString(R.string.live_menu_dialog_clean),
                R.drawable.icon_live_menu_clean
            )
        )
        if (isLive) {
            cardList.add(
                LiveMenuInfo(
                    4,
                    StringUtils.getString(R.string.live_menu_dialog_refresh),
                    R.drawable.icon_live_menu_refresh
                )
            )
        }
        // A single refresh after all the adds redraws the whole row.
        adatper?.notifyDataSetChanged()
    }

    /**
     * 页面控件事件初始化
     */
    private fun initListener(view: View) {
        view.findViewById<AppCompatImageView>(R.id.iv_close)?.let { closeView ->
            closeView.click {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 卡片事件点击
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        // Only ACTION_ITEM_CLICK is handled, and other values are ignored. If the first argument
        // is not a LiveMenuInfo, nothing happens and the sheet stays open.
        when (which) {
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                (arg.getOrNull(0) as? LiveMenuInfo)?.let { clickData ->
                    clickListener?.onLiveMenuItemClick(clickData)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        val params = dialog?.window?.attributes
        // The attributes object is written back on the next line, so the zero dim amount takes
        // effect.
        params?.dimAmount = 0F //背景不变暗
        dialog?.window?.attributes = params
        // Opens the sheet fully expanded each time the fragment starts.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onPause() {
        super.onPause()
        // Pausing the host closes the menu, so it never reappears when the screen resumes.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        // Clearing the listener releases the caller's object once the fragment is destroyed.
        clickListener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    /**
     * 当前控件是否是Gone
     */
    private fun isGone(view: View?): Boolean {
        return view == null || view.visibility == View.GONE
    }
}
