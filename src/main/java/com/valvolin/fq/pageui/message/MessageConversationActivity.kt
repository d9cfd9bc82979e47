package com.valvolin.fq.pageui.message

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.navigation.messageListStyleIntent
import app.message.conversation.view.MessageConversationView
import app.message.presenter.MessageConversationPresenter
import com.valvolin.common.R
import com.valvolin.common.model.XbMessageConversationInfo
import com.valvolin.common.model.XbPageName
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.base.BaseActivity
import com.valvolin.common.utils.DensityUtil

/**
 * Message centre: the list of conversations (message categories) from MessageConversationPresenter.
 * A tap opens that conversation's messages (messageListStyleIntent).
 */
class MessageConversationActivity :
    BaseActivity<MessageConversationView, MessageConversationPresenter>(), MessageConversationView {

    private val conversations = ArrayList<XbMessageConversationInfo>()
    private var recyclerView: RecyclerView? = null

    override fun getLayoutId(): Int = R.layout.activity_container

    override fun initXbPageName(): String? = XbPageName.message

    override fun getPageTitleString(): String? = XbPageName.message

    override fun initPresenter(): MessageConversationPresenter = MessageConversationPresenter(this)

    override fun initView() {
        recyclerView = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@MessageConversationActivity)
            adapter = ConversationAdapter()
        }
        findViewById<FrameLayout>(R.id.container)?.addView(recyclerView)
    }

    override fun onCreateComplete() {
        presenter?.loadMessageConversation(HttpRequestType.LIST_INIT)
    }

    override fun onGetMessageConversationResult(
        requestType: HttpRequestType?, isSuccess: Boolean,
        conversationList: List<XbMessageConversationInfo>?, statusError: StatusError?,
    ) {
        if (!isSuccess || conversationList == null) return
        conversations.clear()
        conversations.addAll(conversationList)
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    private inner class ConversationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val padding = DensityUtil.dipToPx(16f)
            val item = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)
            }
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val info = conversations[position]
            (holder.itemView as TextView).text = info.title
            holder.itemView.setOnClickListener { v: View ->
                startActivity(messageListStyleIntent(v.context, info, null))
            }
        }

        override fun getItemCount(): Int = conversations.size
    }
}
