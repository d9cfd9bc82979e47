/*
 * Shows a bubble popup attached to a view, holding a horizontal list of menu actions for one chat
 * message. The message and its position go to a ChatMenuAdapter that reports clicks back to this
 * popup. The popup then dismisses itself and forwards the same position, which value and arguments
 * to the outer listener. Its width is capped at the screen width minus 40 dp.
 */
package com.valvolin.fq.pageui.aichat

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.model.AiChatModel
import com.valvolin.fq.pageui.aichat.card.adapter.ChatMenuAdapter
import com.valvolin.xpopup.core.BubbleAttachPopupView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

class AiChatMenuPopupView(
    context: Context,
    private var chatMsg: AiChatModel? = null,
    private var chatPosition: Int = -1,
    private var iCardItemClickListener: ICardItemClickListener? = null
) : BubbleAttachPopupView(context), ICardItemClickListener {

    init {
        this.addInnerContent()
    }

    private var adapter: ChatMenuAdapter? = null
    private var recyclerView: RecyclerView? = null
    override fun onCreate() {
        super.onCreate()
        recyclerView = findViewById(R.id.recycler_view)

        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter is created only once, so a repeated onCreate reuses it with the message and
        // position given at construction.
        if (adapter == null) {
            adapter = ChatMenuAdapter(chatMsg, chatPosition, this)
        }

        recyclerView?.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.fragment_layout_ai_chat_menu_item
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40F)
    }

    /**
     * Dismisses before forwarding, so the listener runs with the popup already closing.
     */
    override fun onCardItemClick(position: Int, which: Int, vararg arg: Any?) {

        dismiss()

        iCardItemClickListener?.onCardItemClick(position, which, *arg)
    }
}
