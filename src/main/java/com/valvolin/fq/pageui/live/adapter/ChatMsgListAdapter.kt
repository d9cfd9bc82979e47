/*
 * Shows live-room chat messages in a RecyclerView, choosing each row's layout from the message's
 * msgType and cutting the list down once it grows past 50 entries. Both notify methods skip their
 * work while the user drags, or within 500 ms after a drag ends. When they do run, they trim,
 * notify and post a smooth scroll to the last row. ChatScrollListener writes the scrolling and
 * lastScrollTime fields that these checks read, and trimming turns off touch scrolling on
 * ChatMsgRecyclerView while rows are removed. Every row click goes to clickListener.
 */
package com.valvolin.fq.pageui.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.CardItemClickWhich
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.click
import com.valvolin.common.model.IChatEntity
import com.valvolin.common.utils.SpanUtils
import com.valvolin.common.xblog.XbLog
import com.valvolin.fq.R
import com.blankj.utilcode.util.ColorUtils
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class ChatMsgListAdapter(
    var context: Context? = null,
    var recyclerView: ChatMsgRecyclerView? = null,
    var list: CopyOnWriteArrayList<IChatEntity>? = null,
    var clickListener: ICardItemClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the same list object that was passed as list, not a copy, so trimMessages removes
     * entries from the caller's list too.
     */
    var messageList: CopyOnWriteArrayList<IChatEntity>? = list
    /**
     * True from the start of a user drag until the list goes idle; only ChatScrollListener sets
     * it.
     */
    private var scrolling = false
    /**
     * Time in ms when the last drag came to rest; notifications are held back for
     * scrollIntervalMillis after it. It starts at 0, so the first call is never held back by time.
     */
    private var lastScrollTime = 0L

    private val tag = "ChatMsgListAdapter"
    /**
     * Trimming starts only above this count, and a trim keeps maxSize / 2 - 1 entries.
     */
    private val maxSize = 50
    private val scrollIntervalMillis = 500L

    //滚动回调
    private var scrollListener: ChatScrollListener? = null

    //滚动到底部执行体
    private val scrollToBottomTask = Runnable {
        // Reads itemCount when the posted task runs, not when it is posted, so it aims at the last
        // row even if more rows arrived in between. An empty list is skipped because the target
        // would be -1.
        if (recyclerView == null || itemCount <= 0) return@Runnable
        recyclerView?.apply {
            smoothScrollToPosition(itemCount - 1)
        }
    }

    /**
     * Registers the listener only on the recyclerView given to the constructor; assigning
     * recyclerView later does not register it.
     */
    init {
        scrollListener = ChatScrollListener(this)
        scrollListener?.apply {
            recyclerView?.addOnScrollListener(this)
        }
    }

    /**
     * 丢弃旧的消息
     */
    fun trimMessages(): Boolean {
        // Returns true only when it removed rows, which tells the caller that positions shifted.
        // The loop deletes index 0 while the remaining count sz is at least maxSize / 2, stepping
        // i back so it stays at 0. For example, 60 entries lose 36 from the front and keep 24, and
        // 51 entries lose 27 and keep 24. After that, i runs up to sz without removing anything.
        if ((messageList?.size ?: 0) > maxSize) {
            // 列表超过指定长度限制。裁剪一半
            recyclerView?.setScrollable(false)
            val size = messageList?.size ?: 0
            var i = 0
            var sz = size
            while (i < sz) {
                if (sz >= maxSize / 2) {
                    //半数以
                    this.messageList?.removeAt(i)
                    sz--
                    i--
                }
                i++
            }
            // Touch scrolling was turned off before the removal loop and comes back on here, so
            // ChatMsgRecyclerView ignores drags while rows are removed.
            recyclerView?.setScrollable(true)
            return true
        } else {
            return false
        }
    }

    override fun getItemCount(): Int {
        return messageList?.size ?: 0
    }

    //根据消息实例里的消息类别判断item展示类型
    override fun getItemViewType(position: Int): Int {
        // The view type equals the message's msgType, which onCreateViewHolder maps to a layout;
        // with no list it falls back to the RecyclerView default of 0.
        return messageList?.get(position)?.msgType ?: super.getItemViewType(position)
    }

    /**
     * Synchronized on the adapter, so this method and notifyDataChangedThrottled never run at the
     * same time. A call made while scrolling, or less than 500 ms after a drag ended, returns
     * without trimming, notifying or scrolling.
     */
    @Synchronized
    fun notifyDataSetChanged(smoothScroll: Boolean, force: Boolean) {
        XbLog.d(tag, "notifyDataSetChanged->scroll: ${scrolling}")
        val currentTime = System.currentTimeMillis()
        if (!scrolling && (currentTime - lastScrollTime >= scrollIntervalMillis)) {
            trimMessages()
            // A full rebind is needed because trimMessages may just have shifted every position.
            super.notifyDataSetChanged()
            recyclerView?.apply {
                post(scrollToBottomTask)
            }
        }
    }

    /**
     * Set when a throttled call is skipped; the next accepted call then rebinds everything instead
     * of reporting a range.
     */
    private var pendingFullRefresh = false

    /**
     * Tells the list that count rows were appended at start, under the same scroll throttle as
     * notifyDataSetChanged. A skipped append, or a trim, makes the next accepted call rebind
     * everything, so the adapter never reports a range the list has already moved past.
     */
    @Synchronized
    fun notifyDataChangedThrottled(start: Int, count: Int) {
        val currentTime = System.currentTimeMillis()
        if (scrolling || currentTime - lastScrollTime < scrollIntervalMillis) {
            pendingFullRefresh = true
            return
        }
        // trimMessages must run first so that a trim can turn a range insert into a full rebind.
        // For example, appending one row at start 50 to 50 rows makes 51, the trim leaves 24, and
        // a range at 50 would point past the end, so notifyDataSetChanged is used instead.
        if (trimMessages() || pendingFullRefresh) {
            pendingFullRefresh = false
            super.notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(start, count)
        }
        // Posted to the view's queue, so it runs after this call returns and reads the count as it
        // is then.
        recyclerView?.post(scrollToBottomTask)
    }

    /**
     * 释放接口
     */
    fun release() {
        removeScrollListener()
    }

    /**
     * 移除滚动回调
     */
    fun removeScrollListener() {
        // Only detaches from the view currently held in recyclerView; scrollListener itself is
        // kept.
        if (scrollListener != null) {
            recyclerView?.removeOnScrollListener(scrollListener!!)
        }
    }

    /**
     * Each branch reads the message at position and stores it through setEntity. A null message
     * leaves the row's views as an earlier bind left them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TextHolder) {
            val bean = messageList?.get(position)
            holder.setEntity(bean)
            //弹幕消息
            bean?.apply {
                // Type 0 puts the nickname plus ": " in the brand color and the message in white,
                // as spans within one text.
                if (msgType == 0) {
                    var welcomeText = senderUserNickname ?: ""
                    welcomeText += ": "
                    var entityMsg = msgTextString ?: ""
                    val clearMsg = SpanUtils().append(welcomeText)
                        .setForegroundColor(ColorUtils.getColor(R.color.xbc_brand))
                        .append(entityMsg)
                        .setForegroundColor(ColorUtils.getColor(R.color.xbc_white))
                        .create()
                    holder.textView?.text = clearMsg
                } else if (msgType == 1) {
                    //入场消息
                    val userName = senderUserNickname ?: ""
                    // The text color is set on the view itself here and for type 5, while type 0
                    // colors both of its parts through spans.
                    holder.textView?.setTextColor(ColorUtils.getColor(R.color.xbc_orange))
                    holder.textView?.text =
                        XbBaseApplication.INSTANCE.getString(R.string.live_msg_user_join, userName)
                } else if (msgType == 5) {
                    //入场消息
                    holder.textView?.setTextColor(ColorUtils.getColor(R.color.xbc_white))
                    holder.textView?.text = msgTextString
                }
                // The click reports position as it was at bind time, with the live-message action.
                holder.itemView.click {
                    clickListener?.onCardItemClick(position, CardItemClickWhich.ACTION_LIVE_MSG_ITEM_CLICK)
                }
            }
        } else if (holder is SimpleTextHolder) {
            val bean = messageList?.get(position)
            holder.setEntity(bean)
            bean?.apply {
                var welcomeText = senderUserNickname ?: ""
                welcomeText += ": "
                var entityMsg = msgTextString ?: ""
                // This layout shows only the message text, not the nickname.
                holder.textView?.text = entityMsg
                holder.itemView.click {
                    clickListener?.onCardItemClick(position, CardItemClickWhich.ACTION_LIVE_MSG_ITEM_CLICK)
                }
            }
        } else if (holder is NickTextHolder) {
            val bean = messageList?.get(position)
            holder.setEntity(bean)
            bean?.apply {
                var welcomeText = senderUserNickname ?: ""
                welcomeText += ": "
                var entityMsg = msgTextString ?: ""
                // Plain text with no spans, so the row keeps whatever colors its layout gives.
                val clearMsg = welcomeText + entityMsg
                holder.textView?.text = clearMsg
                holder.itemView.click {
                    clickListener?.onCardItemClick(position, CardItemClickWhich.ACTION_LIVE_MSG_ITEM_CLICK)
                }
            }
        } else if (holder is CardHolder) {
            val bean = messageList?.get(position)
            holder.setEntity(bean)
            bean?.apply {
                // Avatar and title are always hidden, which leaves only the content text.
                holder.avatarView?.isVisible = false
                holder.titleView?.isVisible = false

                // 优先使用 msgTextString，如果为空则使用 senderUserNickname
                val textContent = if (!msgTextString.isNullOrBlank()) {
                    msgTextString
                } else {
                    senderUserNickname ?: ""
                }
                holder.contentView?.text = textContent
                holder.itemView.click {
                    clickListener?.onCardItemClick(position, CardItemClickWhich.ACTION_LIVE_SHARE_CHAT_CLICK)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Types 0, 1 and 5, and any unknown type, all get a TextHolder and so share the text
        // branch of onBindViewHolder; type 5 differs only in its layout.
        when (viewType) {
            0, 1 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_live_text, parent, false)
                return TextHolder(itemView)
            }
            2 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_live_simple_text, parent, false)
                return SimpleTextHolder(itemView)
            }
            3 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_live_pink_text, parent, false)
                return NickTextHolder(itemView)
            }
            4 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_live_ai, parent, false)
                return CardHolder(itemView)
            }
            5 -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_new_user, parent, false)
                return TextHolder(itemView)
            }
        }

        // Fallback for any msgType outside 0 to 5.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_live_text, parent, false)
        return TextHolder(itemView)
    }

    //滚动监听，弱引用持有适配器
    class ChatScrollListener(adapter: ChatMsgListAdapter) : RecyclerView.OnScrollListener() {
        /**
         * Weak, so the listener held by the view does not keep the adapter reachable. Once the
         * adapter is collected, both callbacks return at once.
         */
        val adapterRef = WeakReference(adapter)

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val adapter = adapterRef.get() ?: return
            // 0 is RecyclerView.SCROLL_STATE_IDLE and 1 is dragging. A drag, and any settling that
            // follows it, counts as scrolling; the adapter's own smooth scroll settles without a drag.
            if (newState == 1) {
                adapter.scrolling = true
            }
            if (newState == 0) {
                // lastScrollTime is stamped only when a drag had started, so the adapter's own
                // smooth scroll reaching idle never starts the 500 ms hold.
                if (adapter.scrolling) {
                    adapter.lastScrollTime = System.currentTimeMillis()
                }
                adapter.scrolling = false
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            adapterRef.get() ?: return
        }
    }

    //文字
    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById returns null if the layout lacks R.id.text, hence the nullable type and the
         * safe calls in onBindViewHolder.
         */
        val textView: TextView? = itemView.findViewById(R.id.text)

        private var entity: IChatEntity? = null

        fun setEntity(item: IChatEntity?) {
            this.entity = item
        }
    }

    class SimpleTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView? = itemView.findViewById(R.id.text)
        private var entity: IChatEntity? = null

        fun setEntity(item: IChatEntity?) {
            this.entity = item
        }
    }

    //粉色昵称
    class NickTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView? = itemView.findViewById(R.id.text)

        private var entity: IChatEntity? = null

        fun setEntity(item: IChatEntity?) {
            this.entity = item
        }
    }

    /**
     * 卡片类型
     */
    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: ImageView? = itemView.findViewById(R.id.avatar)
        val titleView: TextView? = itemView.findViewById(R.id.title)
        val contentView: TextView? = itemView.findViewById(R.id.content)

        private var entity: IChatEntity? = null

        fun setEntity(item: IChatEntity?) {
            this.entity = item
        }
    }
}
