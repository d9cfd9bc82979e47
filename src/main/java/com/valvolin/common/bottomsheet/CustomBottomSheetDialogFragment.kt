/*
 * Base for bottom sheet fragments whose dialog uses the subclass theme and can stretch to full
 * height and expand on its first show. The subclass may also swallow back presses. A loading
 * dialog is built in onCreateDialog and released in onDestroy. onPause saves the window animation
 * and disables it, and onResume restores it 500 ms later through a weak handler whose queue
 * onDestroy clears. Helpers set the peek height from measured content, add status bar window flags
 * and size a status bar spacer view.
 */
package com.valvolin.common.bottomsheet

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvolin.common.R
import com.valvolin.common.base.dialog.BaseWeakBottomSheetDialog
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.widgets.dialog.DialogBuilder
import com.valvolin.common.xblog.XbLog
import com.badoo.mobile.util.WeakHandler as WeakHandler2

abstract class CustomBottomSheetDialogFragment : BottomSheetDialogFragment() {

	/**
	 * Filled in by resizeStatusViewHeight and stays 0 until that runs.
	 */
	var statusBarHeight = 0
	private val TAG = "CustomBottomSheetDialogFragment"
	private var loadingDialog: Dialog? = null
	var mBehavior: BottomSheetBehavior<View>? = null

	/**
	 * Runs the delayed animation restore from onResume. Its queue is cleared on each resume and in
	 * onDestroy.
	 */
	val weakCustomBottomSheetDialogHandle: WeakHandler2 = WeakHandler2()

	var isFragmentPaused: Boolean = false
	var isFragmentPausedResume = false
	/**
	 * One-shot flag read by the dialog's show(). When it is true, that show stretches the sheet to
	 * full height, expands it and clears the flag.
	 */
	var isNeedMatchParent = false
	var keepOnPauseWindowAnimationsResId = -1 // onPause时记录的窗口动画,onResume后还原

	override fun onDestroyView() {
		super.onDestroyView()
	}
	private fun initLoadingDialog() {
		loadingDialog = DialogBuilder().buildLoadingDialog(requireContext())
	}

	abstract fun getCustomTheme(): Int

	abstract fun interceptBackEvent(): Boolean

	/**
	 * 检查容器Activity是否OK
	 * @param block 在检查OK的时候要执行的流程
	 */
	fun checkActivityValid(block: ((Activity) -> Unit)? = null): Boolean {
		val ctx: Activity? = getActivity()
		// A detached fragment has no activity and a finishing one counts as invalid, so block runs
		// only when this returns true.
		if (ctx != null && !ctx.isFinishing) {
			if (block != null) {
				block(ctx)
			}
			return true
		}
		return false
	}


	open fun showLoadingView() {
		// Shows the loading dialog only if it exists and is not already visible. Before
		// onCreateDialog or after onDestroy this does nothing.
		if (loadingDialog?.isShowing == true) {
		} else if (loadingDialog != null) {
			loadingDialog?.show()
		}

	}
	open fun dismissLoadingView() {
		loadingDialog?.dismiss()
	}

	fun fixedPeekHeight(inflateView: View) {
		// The inflated view must already sit in the sheet container that carries a
		// BottomSheetBehavior, because BottomSheetBehavior.from throws if that parent has none.
		val contentView = inflateView.parent as View
		mBehavior = BottomSheetBehavior.from(contentView)

		val componentContainer = inflateView.parent as View
		//去除背景
		componentContainer.setBackgroundColor(Color.TRANSPARENT)
		//布局完成后按测量高度设置peekHeight
		inflateView.viewTreeObserver.addOnGlobalLayoutListener(object :
			ViewTreeObserver.OnGlobalLayoutListener {
			override fun onGlobalLayout() {
				//设置完了之后将此监听移除
				XbLog.d(TAG, "removeOnGlobalLayoutListener")
				inflateView.viewTreeObserver.removeOnGlobalLayoutListener(this)
				// Peek height equals the content's measured height, so a view measured at 600 px
				// gives a 600 px peek.
				mBehavior?.setPeekHeight(inflateView.measuredHeight)
			}
		})

	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		initLoadingDialog()
		var theme = getCustomTheme()
		// 0 means the subclass supplies no theme, so the fragment's own theme is used instead.
		if (theme == 0) {
			theme = getTheme()
		}
		return object : BaseWeakBottomSheetDialog(requireContext(), theme) {
			override fun show() {
				super.show()
				if (isNeedMatchParent) {
					// Runs after super.show() so the sheet view exists in the decor view, and is
					// skipped when the window is null.
					window?.apply {
						val bottomSheet: View = decorView.findViewById(R.id.design_bottom_sheet)
						val layoutParams: ViewGroup.LayoutParams = bottomSheet.getLayoutParams()
						layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
						bottomSheet.setLayoutParams(layoutParams)
						val from = BottomSheetBehavior.from<View?>(bottomSheet)
						from.setState(BottomSheetBehavior.STATE_EXPANDED)
						// Cleared so only the first show after the flag is set stretches and
						// expands the sheet.
						isNeedMatchParent = false
					}
				}
			}

			override fun onBackPressed() {
				// When interceptBackEvent returns true, the back press is swallowed and the sheet
				// stays open.
				if(!interceptBackEvent()) {
					super.onBackPressed()
				}
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Drops any pending animation restore so it cannot touch the dialog after destruction.
		weakCustomBottomSheetDialogHandle.removeCallbacksAndMessages(null)
		// On the weak dialogs these calls install empty wrappers, which releases the earlier
		// listeners.
		dialog?.setOnCancelListener(null)
		dialog?.setOnDismissListener(null)
		mBehavior = null
		loadingDialog?.dismiss()
		loadingDialog = null
	}

	override fun onPause() {
		super.onPause()
		isFragmentPaused = true
		// 记录当前窗口动画并暂时屏蔽
		try {
			// Falls back to -1 when there is no dialog or window, and onResume treats -1 as
			// nothing to restore.
			keepOnPauseWindowAnimationsResId = dialog?.window?.attributes?.windowAnimations ?: -1
			dialog?.window?.setWindowAnimations(-1)
		}catch (e: Exception) {}
	}

	override fun onResume() {
		super.onResume()
		// Records whether this resume follows a pause. The first resume after creation sees false
		// and restores nothing.
		isFragmentPausedResume = isFragmentPaused
		isFragmentPaused = false
		// Cancels any restore still queued from an earlier resume so that only one is pending.
		weakCustomBottomSheetDialogHandle.removeCallbacksAndMessages(null)
		// 延迟还原onPause时屏蔽的窗口动画
		weakCustomBottomSheetDialogHandle.postDelayed({
			try {
				if(isFragmentPausedResume){
					if(keepOnPauseWindowAnimationsResId != -1) {
						dialog?.window?.setWindowAnimations(keepOnPauseWindowAnimationsResId)
					}
				}
			}catch (e: Exception) {}
		}, 500)
	}

	fun setTranslucentStatus(dialog: Dialog) {
		// Throws if the dialog has no window yet.
		val window: Window = dialog.window!!
		val winParams = window.attributes
		winParams.flags =
			winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
		// Existing flags are kept by the OR, and reassigning the attributes makes the window apply
		// the change.
		window.attributes = winParams
	}

	fun setFullScreenStatus(dialog: Dialog) {
		val window: Window = dialog.window!!
		val winParams = window.attributes
		winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
		window.attributes = winParams
	}

	//适配状态栏高度
	fun resizeStatusViewHeight(statusBarView: View?) {
		statusBarView?.run {
			visibility = View.VISIBLE
			// The height comes from DisplayUtils for this fragment's context and is cached in
			// statusBarHeight.
			statusBarHeight = DisplayUtils.getStatusHeight(this@CustomBottomSheetDialogFragment.context)
			val params = layoutParams
			params.height = statusBarHeight
			layoutParams = params
		}
	}
}
