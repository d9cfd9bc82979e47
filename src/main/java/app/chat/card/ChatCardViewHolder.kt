/*
 * Base RecyclerView holder for chat cards that share like and hate indicators and a long-press
 * menu. The constructor looks up the shared views by id. Any view whose id is missing from a
 * layout stays null, and every use of it is null-safe. bindCard refreshes the like views from the
 * card's model and wires a long press on the container to showMenu. showMenu either anchors the
 * popup to the container when the container is short, or places it at a synthetic touch point
 * built from the card's side and the stored touchX value.
 */
package app.chat.card

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.R
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.base.adapter.binder.ICardItemClickListener
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.AiChatModel
import com.valvolin.common.utils.DisplayUtils
import com.valvolin.common.view.likebutton.LikeShiningButton
import com.valvolin.common.view.likebutton.OnBeforeClickListener
import com.valvolin.fq.pageui.aichat.AiChatMenuPopupView
import com.valvolin.xpopup.core.BasePopupView
import com.valvolin.xpopup.enums.PopupAnimation
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvolin.xpopup.XPopup

/**
 * 聊天卡片实现
 */
abstract class ChatCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * All six views are nullable because a layout without one of these ids gets null from
     * findViewById.
     */
    var likeButton: LikeShiningButton? = null
    var itemAvatar: View? = null
    var itemLikeImg: ImageView? = null
    var cardContainer: View? = null
    var likeActionView : View? = null
    var hintView : View? = null

    init {
        likeButton = itemView.findViewById(R.id.like_button)
        itemAvatar = itemView.findViewById(R.id.iv_item_chat_msg_left_avatar)
        itemLikeImg = itemView.findViewById(R.id.iv_like)
        val textItem = itemView.findViewById<TextView>(R.id.tv_chat_text)
        val iv_copy = itemView.findViewById<ImageView>(R.id.iv_copy)
        cardContainer = itemView.findViewById(R.id.layout_container)
        likeActionView = itemView.findViewById(R.id.layout_item_chat_action)
        hintView = itemView.findViewById(R.id.layout_item_chat_hint)

    }



    /**
     * Subclasses call this after their own binding. It sets both listeners again on every bind, so
     * a recycled holder acts on the current card.
     */
    open fun bindCard(card: ChatCard, listener: ICardItemClickListener?) {
        applyLikeState(card.getModel())
        likeButton?.setOnBeforeClickListener(AllowAllClickListener())
        cardContainer?.setOnLongClickListener{
           onLongClickHelper(this@ChatCardViewHolder, card,listener, it)
        }
    }

    /**
     * The cast holds because bindCard passes this holder.
     */
    private fun onLongClickHelper(holder: RecyclerView.ViewHolder,card: ChatCard,listener: ICardItemClickListener?,v:View?): Boolean {
        (holder as ChatCardViewHolder).showMenu(card,listener)
        // 防止点击事件结束后，点击效果也结束的情况
        return true
    }

    /**
     * 是否是聊天框顶部
     */
    fun isContainerTopHalf(): Boolean {
        // Only containerHeight against topValue decides the result. If ScreenUtils.getScreenHeight() gives 2400, topValue
        // is 800, and a 600-tall container returns true. A missing or not yet laid-out container
        // counts as height 0 and also returns true.
        val statusHeight: Int = DisplayUtils.getStatusHeight(XbBaseApplication.INSTANCE)
        val dip40 = SizeUtils.dp2px(49.5f)
        val totalHeight = ScreenUtils.getScreenHeight()
        val topValue = totalHeight / 3
        val dividerValue = totalHeight / 2

        // 1. 定位点的坐标 location[0],location[1]
        val location = IntArray(2)
        val containerHeight = cardContainer?.height ?: 0
        cardContainer?.getLocationOnScreen(location)

        val offsetTop = SizeUtils.dp2px(50f)
        val offsetBottom = SizeUtils.dp2px(130f)
        return containerHeight < topValue
    }

    /**
     * Only showMenu reads it, where it becomes the popup's y coordinate; 0 counts as unset.
     */
    private var touchX = 0f
    fun getTouchX(): Float {
        return touchX
    }

    fun setTouchX(touchX: Float) {
        this.touchX = touchX
    }

    fun resetTouchX(touchX: Float) {
        this.touchX = touchX
    }

    fun showMenu(card: ChatCard,listener: ICardItemClickListener?) {
        cardContainer?.let { view ->
            XPopup.fixLongClick(view)
            // 创建弹窗
            val context = itemView.context
            // A new builder and a new popup are made on every long press.
            val dialogBuilder: XPopup.Builder = XPopup.Builder(context)

            // 聊天框高度不足屏幕三分之一时依附聊天框弹出，否则按触摸点弹出
            if (isContainerTopHalf()) {
                dialogBuilder.atView(view)
            } else {
                val touchX = this.getTouchX()
                // An unset value is replaced once and kept. At density 3, dp2px(200f) makes the
                // field 600, and later menus reuse that value.
                if (touchX == 0f) {
                    setTouchX(SizeUtils.dp2px(200f).toFloat())
                }

                // 接收方
                var menuTouchX = SizeUtils.dp2px(16f)+ view.width / 2
                // Example at density 3 with a 600-px container: a received message gives 48 + 300
                // = 348. On a 1080-px screen, a sent message gives 1080 - 48 - 300 = 732, the same
                // offset measured from the right edge.
                if (card.getModel()?.isSelfSend() == true) {
                    // 发送方不让弹框超出屏幕
                    menuTouchX = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16f) - view.width / 2)
                }

                // menuTouchX supplies the event's x coordinate, and the stored touchX value
                // supplies its y coordinate.
                dialogBuilder.touchPoint(
                    MotionEvent.obtain(
                        0L,
                        System.currentTimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        menuTouchX.toFloat(),
                        this.getTouchX(),
                        0
                    )
                )
            }
            dialogBuilder.popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            dialogBuilder.hasShadowBg(false)
            dialogBuilder.isViewMode(true)
            // Each popup is destroyed when it closes, and nothing here keeps a reference to it.
            dialogBuilder.isDestroyOnDismiss(true)

            // The popup gets the model and bindingAdapterPosition, which RecyclerView reports as
            // NO_POSITION while the holder is not bound to an adapter item.
            val customPopView: BasePopupView =
                AiChatMenuPopupView(context, card.getModel(),bindingAdapterPosition,listener)
                    .setArrowWidth(SizeUtils.dp2px(14f))
                    .setArrowHeight(SizeUtils.dp2px(7f))
                    .setBubbleBgColor(ColorUtils.getColor(R.color.xbc_g2))

            dialogBuilder.asCustom(customPopView)
            customPopView.show()
        }
    }

    /**
     * A null model hides the like views and the hint, so a recycled holder keeps no like state
     * from its previous bind.
     * isLike is checked first, so a model that reports both like and hate shows as liked.
     */
    fun applyLikeState(model: AiChatModel?) {
        model?.let {
            if (model.isLike) {
                // 点赞：隐藏操作栏
                likeActionView?.setVisible()
                likeButton?.setLiked(true)
                // Rotation is reset to 0 because a recycled holder may still carry the 180 flip
                // from a hate state.
                likeButton?.setRotationX(0f)
                likeButton?.setVisible()

                itemLikeImg?.setRotationX(0f)
                itemLikeImg?.setVisible()
                hintView?.setGone()
            } else if (model.isHate) {
                // 点踩：隐藏操作栏
                likeActionView?.setVisible()
                // Hate uses the same liked state as like, and turning the views 180 degrees about
                // the x axis shows the icon upside down.
                likeButton?.setLiked(true)
                likeButton?.setRotationX(180f)
                likeButton?.setVisible()

                itemLikeImg?.setRotationX(180f)
                itemLikeImg?.setVisible()
                hintView?.setGone()
            } else {
                // 无操作状态：显示操作栏
                likeActionView?.setGone()
                likeButton?.setGone()
                itemLikeImg?.setGone()
                hintView?.setVisible()
            }
        }
        if (model == null) {
            likeActionView?.setGone()
            likeButton?.setGone()
            itemLikeImg?.setGone()
            hintView?.setGone()
        }
    }

    /**
     * Returns true from onBeforeClick for every click.
     */
    class AllowAllClickListener : OnBeforeClickListener {
        override fun onBeforeClick(): Boolean {
            return true
        }
    }
}
