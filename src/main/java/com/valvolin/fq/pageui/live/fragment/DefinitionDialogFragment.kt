/*
 * Shows a bottom sheet with the stream's transcode templates in a horizontal list, marking the one
 * whose templateId matches the current definition. display stores the arguments and adds the
 * fragment. onCreateDialog then builds the adapter, inflates the layout, fills the cards from the
 * stored list and wires the close button, so display has to set the fields before the dialog is
 * created. Tapping a different template reports it through DefinitionClickListener, and every
 * valid tap closes the sheet.
 */
package com.valvolin.fq.pageui.live.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.live.adapter.DefinitionSelection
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
import com.valvolin.fq.pageui.live.card.DefinitionCardViewBinder

class DefinitionDialogFragment : CustomBottomSheetDialogFragment(), ICardItemClickListener {
	
	private val TAG = "DefinitionDialogFragment"
	private var liveSn: String? = null                // 直播sn
	private var liveTitle: String? = null              // 直播标题
	private var liveRoomId: String? = null             // 直播间id
	private var currentDefinition: DefinitionModel? = null
	private var definitionList: List<DefinitionModel>? = null
	private var clickListener: DefinitionClickListener? = null
	
	private var ivClose: ImageView? = null
	
	private var recyclerView: RecyclerView? = null
	private var adapter: MultiTypeAdapter? = null
	private var cardList: MutableList<Any> = mutableListOf()
	
	
	override fun getCustomTheme(): Int {
		return 0
	}
	
	override fun interceptBackEvent(): Boolean {
		return false
	}
	
	override fun onResume() {
		super.onResume()
		XbLog.d(TAG, "onResume")
	}
	
	/**
	 * The sheet closes whenever it pauses, so it never stays open when the host goes to the
	 * background.
	 */
	override fun onPause() {
		super.onPause()
		dismissAllowingStateLoss()
	}
	
	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
	}
	
	override fun onStart() {
		super.onStart()
		val dialog = dialog
		val params = dialog?.window?.attributes
		// 取消遮蔽后面背景的颜色
		params?.dimAmount = 0f
		dialog?.window?.setAttributes(params)
		
		// mBehavior comes from the base class; the sheet opens fully expanded on every start.
		mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		XbLog.d(TAG, "onDestroyView")
	}
	
	override fun onDestroy() {
		super.onDestroy()
		XbLog.d(TAG, "onDestroy")
		// Drops the listener and data given by display.
		clickListener = null
		definitionList = null
	}
	
	private fun initParams() {
		// Each new dialog starts from an empty card list, which the new adapter wraps.
		cardList = mutableListOf()
		adapter = MultiTypeAdapter(cardList)
		adapter?.register(
			DefinitionSelection::class.java,
			DefinitionCardViewBinder(this)
		)
	}
	
	
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		XbLog.d(TAG, "onCreateDialog")
		// 设置属性参数
		initParams()
		val dialog = super.onCreateDialog(savedInstanceState)
		val bottomSheetDialog = dialog as BottomSheetDialog
		val dialogView = View.inflate(context, R.layout.tm_layout_dialog_definition_selection, null)
		initView(dialogView)
		initListener(dialogView)
		bottomSheetDialog.setContentView(dialogView)
		fixedPeekHeight(dialogView)
		return bottomSheetDialog
	}
	
	
	private fun initView(view: View) {
		recyclerView = view.findViewById(cn.udesk.R.id.recycler_view)
		// Templates are laid out in one horizontal row.
		recyclerView?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
		recyclerView?.setHasFixedSize(true)
		recyclerView?.adapter = adapter
		assembleCardList()
	}
	
	
	private fun initListener(view: View) {
		view.findViewById<AppCompatImageView>(R.id.iv_close)?.click {
			dismissAllowingStateLoss()
		}
		
	}
	
	
	fun display(
		liveSn: String? = null,
		liveTitle: String? = null,
		liveRoomId: String? = null,
		currentDefinition: DefinitionModel? = null,
		definitionList: List<DefinitionModel>? = null,
		clickListener: DefinitionClickListener? = null,
		fragmentManager: FragmentManager?
	) {
		// Without a manager, nothing is stored or shown.
		if (fragmentManager == null) return
		this.liveSn = liveSn
		this.liveTitle = liveTitle
		this.liveRoomId = liveRoomId
		this.currentDefinition = currentDefinition
		this.definitionList = definitionList
		this.clickListener = clickListener
		// A failed transaction, for example one committed after state was saved, is printed
		// instead of thrown.
		try {
			val ft = fragmentManager.beginTransaction()
			ft.add(this, TAG)
			ft.commit()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	interface DefinitionClickListener {
		fun onDefinitionClick(selectTranscodeTemplate: DefinitionModel)
	}
	
	private fun isGone(view: View?): Boolean {
		return view == null || view.visibility == View.GONE
	}
	
	/**
	 * A null list leaves the cards empty, but the adapter is still notified. Example: current
	 * templateId "hd" with templates [sd, hd] → selected flags false, true.
	 */
	private fun assembleCardList() {
		if (definitionList != null) {
			definitionList!!.forEach {
				cardList.add(
					DefinitionSelection(
						it,
						it.templateId == currentDefinition?.templateId
					)
				)
			}
		}
		adapter?.notifyDataSetChanged()
	}
	
	override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
		when (which) {
			CardItemClickWhich.ACTION_ITEM_CLICK -> {
				// Only a DefinitionModel in the first argument counts; any other tap leaves the
				// sheet open.
				val selectTranscodeTemplate = arg.getOrNull(0) as? DefinitionModel
				if (selectTranscodeTemplate != null) {
					// Choosing the current template sends no callback, but the sheet still closes.
					if (selectTranscodeTemplate.templateId != currentDefinition?.templateId) {
						clickListener?.onDefinitionClick(selectTranscodeTemplate)
					}
					dismissAllowingStateLoss()
				}
			}
		}
	}
}
