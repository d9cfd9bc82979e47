/*
 * Shows a bottom sheet of scene models, marks the one matching the current scene as selected, and
 * on an item click passes the chosen model to a listener and closes itself. Callers must call
 * display() first: it stores the current scene, list and listener in fields before adding the
 * fragment, and onCreateDialog later reads those fields to build the adapter and the view. Clicks
 * come back through onCardItemClick from the adapter. The sheet closes whenever the fragment
 * pauses, and onDestroy drops the listener and the list.
 */
package com.valvolin.fq.pageui.aichat.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.bottomsheet.CustomBottomSheetDialogFragment
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setTextBold
import com.valvolin.common.model.AiChatSceneModel
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.valvolin.fq.pageui.aichat.card.adapter.AiChatSceneAdapter

import androidx.fragment.app.FragmentManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AiChatSceneDialogFragment : CustomBottomSheetDialogFragment(),
    ICardItemClickListener {

    private val TAG = "AiChatSceneDialogFragment"

    private var ivClose: ImageView? = null
    private var recyclerView: RecyclerView? = null

    private var adatper: AiChatSceneAdapter? = null


    /**
     * Set only by display(), and set to null in onDestroy, so any click after destruction reports
     * nothing.
     */
    private var clickListener: SceneSelectListener? = null
    private var sceneList: List<AiChatSceneModel>? = null

    /**
     * Only its scene value is used, to match entries of sceneList in initView.
     */
    private var currentScene: AiChatSceneModel? = null

    override fun getCustomTheme() = 0

    interface SceneSelectListener {
        fun onSceneSelectClick(scene: AiChatSceneModel)
    }

    private fun initListener(subView: View) {
        // The close icon dismisses with state loss allowed, so it also works after the host's
        // state is saved.
        ivClose?.click {
            dismissAllowingStateLoss()
        }
    }

    private fun initParams() {
        adatper = AiChatSceneAdapter(this)
    }

    /**
     * Needs initParams to have run first, or a null adapter would be attached to the list.
     */
    private fun initView(subView: View) {
        subView.findViewById<AppCompatTextView>(R.id.tv_title)?.setTextBold()
        ivClose = subView.findViewById(cn.udesk.R.id.iv_close)
        recyclerView = subView.findViewById(cn.udesk.R.id.recycler_view)
        // For example, 5 scenes give a 3-column grid and 2 give a 2-column grid, while 1 scene or
        // a null list (size 0) gives a single horizontal row.
        val size = sceneList?.size ?: 0
        recyclerView?.layoutManager = when {
            size >= 3 -> GridLayoutManager(context, 3)
            size >= 2 -> GridLayoutManager(context, 2)
            else -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = adatper
        // This writes isSelected on the caller's own model objects and only ever sets it to true,
        // so it never clears a flag. When currentScene is null, only models whose scene is also
        // null match.
        sceneList?.forEach {
            if (it.scene == currentScene?.scene) {
                it.isSelected = true
            }
        }
        adatper?.setData(sceneList)
    }

    private fun isGone(view: View?): Boolean {
        return null == view || view.visibility == View.GONE
    }

    /**
     * Returns without doing anything if fragmentManager is null. The commit allows state loss, so
     * the sheet can still be added after the host has saved its state. Any exception from the
     * transaction is printed and swallowed.
     */
    fun display(
        fragmentManager: FragmentManager?,
        currentScene: AiChatSceneModel? = null,
        sceneList: List<AiChatSceneModel>? = null,
        clickListener: SceneSelectListener? = null
    ) {
        fragmentManager ?: return
        this.currentScene = currentScene
        this.clickListener = clickListener
        this.sceneList = sceneList
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.add(this, TAG).commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun interceptBackEvent(): Boolean {
        return false
    }

    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {
        when (which) {
            CardItemClickWhich.ACTION_ITEM_CLICK -> {
                // The adapter must pass the model as the first extra argument. If it is missing or
                // of another type, the click is ignored. Any other `which` value is also ignored.
                val model = arg.getOrNull(0) as? AiChatSceneModel ?: return
                // Tapping the already-selected scene reports it and closes after a 300 ms delay on
                // the main thread. Tapping any other scene reports it and closes at once.
                if (model.isSelected) {
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(300)
                        clickListener?.onSceneSelectClick(model)
                        dismissAllowingStateLoss()
                    }
                } else {
                    clickListener?.onSceneSelectClick(model)
                    dismissAllowingStateLoss()
                }
            }
            else -> {}
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        XbLog.d(TAG, "onCreateDialog")
        // The adapter is created before the view is built, because initView attaches it and fills
        // it with data.
        initParams()
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val subView = View.inflate(context, 2131559273, null)
        initView(subView)
        initListener(subView)
        dialog.setContentView(subView)
        // Runs after setContentView so it works on the view that is now inside the dialog.
        fixedPeekHeight(subView)
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        XbLog.d(TAG, "onDestroy")
        clickListener = null
        sceneList = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        XbLog.d(TAG, "onDestroyView")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        // The sheet does not survive a pause, for example when the app goes to the background.
        dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        XbLog.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        // The sheet opens fully expanded on every start, if the behavior is available.
        mBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

}
