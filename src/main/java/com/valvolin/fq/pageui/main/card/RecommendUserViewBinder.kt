package com.valvolin.fq.pageui.main.card

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import follow.model.FollowState
import app.attention.model.AttentionPresenter
import app.attention.model.AttentionView
import app.ui.grid.RecommendUserCard
import app.common.navigation.bindPhoneLoginDialogIntent
import app.common.navigation.loginIntent
import app.common.navigation.userProfileIntent
import app.util.BaseListAdapter
import app.util.BaseViewHolder
import app.util.ViewLayoutUtil
import cn.udesk.R
import com.valvolin.common.ktex.click
import com.valvolin.common.model.AttentionStatusModel
import com.valvolin.common.model.FeedRecommendUserInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.system.HttpRequestType
import com.valvolin.common.user_export.XbUserManager
import com.valvolin.common.utils.XbToast
import com.valvolin.common.widgets.dialog.XbCustomAlertDialog
import com.valvolin.fq.R as AppR
import com.valvolin.fq.view.AvatarView
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.drakeet.multitype.ItemViewBinder

class RecommendUserViewBinder : ItemViewBinder<RecommendUserCard, RecommendUserViewBinder.CardHolder>() {

    private var subscribers: MutableList<Any> = ArrayList()

    override fun onBindViewHolder(holder: CardHolder, item: RecommendUserCard) {
        holder.bindCard(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CardHolder {
        val rootView = inflater.inflate(AppR.layout.layout_interested_people, parent, false)
        return CardHolder(rootView)
    }

    // Set once the card has been detached; from then on attaching registers the item subscribers again.
    private var isOnResume = false;

    override fun onViewAttachedToWindow(holder: CardHolder) {
        super.onViewAttachedToWindow(holder)
        // On the first attach this is false, because each row already registered itself in its
        // init block.
        if(isOnResume){
            try {
                // The try wraps the whole loop, so an exception on one subscriber skips the
                // remaining ones.
                subscribers.forEach {
                    EventBus.getDefault().register(it)
                }
            }catch (e : Exception){
            }

        }

    }

    override fun onViewDetachedFromWindow(holder: CardHolder) {
        super.onViewDetachedFromWindow(holder)
        isOnResume = true;
        try {
            subscribers.forEach {
                EventBus.getDefault().unregister(it)
            }
        }catch (e : Exception){

        }
    }

    inner class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var userAdapter: UserAdapter? = null

        /**
         * The adapter is created once per card holder and reused on every bindCard.
         */
        init {
            userAdapter = UserAdapter(itemView.context);
            itemView.findViewById<RecyclerView>(AppR.id.interested_people_recycler).layoutManager =
                LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false);
            itemView.findViewById<RecyclerView>(AppR.id.interested_people_recycler).setHasFixedSize(true)
            itemView.findViewById<RecyclerView>(AppR.id.interested_people_recycler)
                .setAdapter(userAdapter);
            // A screen closed while the card is attached takes it off the window without the
            // adapter's detach callback, so the rows are unregistered (and registered again) here too.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = this@RecommendUserViewBinder.onViewAttachedToWindow(this@CardHolder)
                override fun onViewDetachedFromWindow(v: View) = this@RecommendUserViewBinder.onViewDetachedFromWindow(this@CardHolder)
            })
        }

        open fun bindCard(card: RecommendUserCard) {
            val recommendUsers: List<FeedRecommendUserInfo?>? = card.getRecommendUsers()
            // A null or empty list hides the section and returns without clearing the adapter.
            if (recommendUsers == null || recommendUsers.isEmpty()) {
                ViewLayoutUtil.hideView(itemView.findViewById(AppR.id.interested_people_layout));
                return
            }
            ViewLayoutUtil.showViewWrapContent(itemView.findViewById(AppR.id.interested_people_layout))
            ViewLayoutUtil.setBoldText(itemView.findViewById(AppR.id.interested_people_title))
            // Each row holder captures pageName when it is created, so this must be set before
            // appendItems creates rows.
            userAdapter?.pageName = card.getPageName()
            userAdapter?.clear()
            userAdapter?.appendItems(card.getRecommendUsers(), false);

        }
    }

    private inner class UserAdapter(context: Context, var pageName: String? = null) :
        BaseListAdapter<FeedRecommendUserInfo>(context) {
        override fun createViewHolder(
            group: ViewGroup?,
            i: Int,
            inflater: LayoutInflater?
        ): BaseViewHolder<FeedRecommendUserInfo> {
            return UserViewHolder(
                createItemView(
                    AppR.layout.item_interested_people_item,
                    group
                ), pageName
            )
        }
    }

    private inner class UserViewHolder(itemView: View, val pageName: String? = null) :BaseViewHolder<FeedRecommendUserInfo>(itemView),
        AttentionView {

        private var followInFlight = java.util.concurrent.atomic.AtomicBoolean(false)
        private var actionHelper: AttentionPresenter? = null;


        /**
         * Holds 0 until bind runs, which the positive-id check at 252 relies on.
         */
        private var userId: Long? = 0
        private var info: FeedRecommendUserInfo? = null;

        init {
            // Every row holder is added here and never removed. The binder uses this list to
            // unregister all rows on detach and register them again on attach.
            subscribers.add(this)
            actionHelper = AttentionPresenter(this@UserViewHolder)
            try {
                // EventBus throws if a subscriber is registered twice. The catch swallows that,
                // along with any other failure.
                EventBus.getDefault().register(this)
            }catch (e : Exception){
            }

        }

        override fun bind(position: Int, data: FeedRecommendUserInfo?) {
            userId = data?.userId;
            info = data;

            if (data?.userInfo == null) {
                itemView.findViewById<AvatarView?>(AppR.id.item_interested_people_image)
                    ?.setImageResource(R.drawable.icon_default_user_avatar)
            } else {
                itemView.findViewById<AvatarView?>(AppR.id.item_interested_people_image)
                    ?.loadAvatar(
                        data.userInfo
                    )
            }

            itemView.findViewById<TextView?>(AppR.id.item_interested_people_name)?.text =
                data?.userInfo?.nickName ?: ""
            ViewLayoutUtil.setBoldText(itemView.findViewById<AppCompatTextView>(AppR.id.item_interested_people_name))

            // A non-blank certification title is shown as is. Otherwise the follower count is
            // shown, with a null count shown as 0.
            itemView.findViewById<TextView?>(AppR.id.item_interested_people_desc)?.text =
                if(data?.userInfo?.certificationTitle.isNullOrBlank()) itemView.context.getString(AppR.string.fellow_follow_num,
                    data?.followCount ?: 0) else data?.userInfo?.certificationTitle
            // A null followStatus counts as 0, which means not followed.
            updateFollowButton(data?.followStatus ?: 0)
            itemView.findViewById<ConstraintLayout?>(AppR.id.layout_user_info)?.click {
                // The click is recorded before the login and phone checks, so it is counted even
                // when those checks stop the follow.
                StatisticManager.recommendUserCardClick(data?.userInfo?.userIdString,data?.userInfo?.userNameFormat,"详情",pageName)

                itemView.context.startActivity(
                    userProfileIntent(
                        itemView.context,
                        data?.userInfo
                    )
                )
            }

            itemView.findViewById<AppCompatTextView?>(AppR.id.item_interested_people_follow)?.click {
                StatisticManager.recommendUserCardClick(data?.userInfo?.userIdString,data?.userInfo?.userNameFormat,"关注",pageName)
                // Not logged in opens the login screen, and no phone bound opens the binding
                // dialog. In both cases nothing is sent.
                if (!XbUserManager.isLogin()) {
                    itemView.context.startActivity(
                        loginIntent(itemView.context, true)
                    )
                    return@click
                }

                if (!XbUserManager.isBoundMobile()) {
                    itemView.context.startActivity(
                        bindPhoneLoginDialogIntent(itemView.context)
                    )
                    return@click
                }
                if (data?.followStatus == 1) {
                    // 取消关注
                    XbCustomAlertDialog.Builder(itemView.context)
                        .setDialogContent(AppR.string.is_attention_dialog)
                        .setPositiveButton { _, _ ->
                            sendFollowState(true)
                        }
                        .create()
                } else {
                    sendFollowState(false)
                }
            }

        }

        private fun sendFollowState(attentionStatus: Boolean) {
            // Only one follow request per row can be pending. A tap while the flag is set is
            // dropped, and the flag is cleared when onPostAttentionPerson runs.
            if (!followInFlight.compareAndSet(false, true)) {
                return
            }

            if (attentionStatus) {
                // A null userId is sent as 0L.
                actionHelper?.follow(userId = userId ?: 0L)

            } else {
                actionHelper?.unfollow(userId = userId ?: 0L)

            }
        }

        override fun onPostAttentionPerson(
            requestType: HttpRequestType?,
            isSucc: Boolean,
            type: Int,
            targetUserId: Long,
            position: Int,
            statusError: StatusError?
        ) {
            // The flag is cleared before the success check, so a failed request allows another
            // tap.
            followInFlight.set(false)
            if (isSucc) {

                if (type == 1) {
                    // The count changes locally without a reload. Type 1 adds one (e.g. 10 becomes
                    // 11), and any other type subtracts one.
                    info?.followCount = (info?.followCount ?: 0) + 1
                    XbToast.success(R.string.attention_attention_text)
                } else {
                    info?.followCount = (info?.followCount ?: 0) - 1
                    XbToast.success(R.string.attention_cancel_text)
                }
                info?.followStatus=type
                updateFollowButton(type)
                // The description is only rewritten when it is showing the count, which is when
                // there is no certification title.
                if(info?.userInfo?.certificationTitle.isNullOrBlank()) {
                    itemView.findViewById<TextView?>(AppR.id.item_interested_people_desc)?.text =
                        itemView.context.getString(AppR.string.fellow_follow_num, info?.followCount ?: 0)
                }
            }
        }

        /**
         * Because this is sticky, registering immediately delivers the latest FollowState. It runs
         * on the main thread because it touches views.
         */
        @Subscribe(threadMode = ThreadMode.MAIN ,sticky = true)
        fun onEventXbPostAttentionInfo(data: FollowState) {

            // userId starts at 0 and may be null, so events only apply once bind has stored a
            // positive id that matches.
            if (data.userId > 0 && data.userId == userId) {
                // A status that already matches is ignored. After this row's own request sets
                // followStatus, an event carrying the same status does not change followCount a
                // second time.
                if(data.followStatus != info?.followStatus){

                    info?.followStatus = data.followStatus
                    updateFollowButton(data.followStatus)
                    if (data.followStatus == 1) {
                        info?.followCount = (info?.followCount ?: 0) + 1
                    } else {
                        info?.followCount = (info?.followCount ?: 0) - 1
                    }
                    if(info?.userInfo?.certificationTitle.isNullOrBlank()) {
                        itemView.findViewById<TextView?>(AppR.id.item_interested_people_desc)?.text =
                            itemView.context.getString(AppR.string.fellow_follow_num, info?.followCount ?: 0)
                    }
                }


            }
        }

        /**
         * 0 shows the follow button. Any other value shows the followed style.
         */
        fun updateFollowButton(isFollowed: Int) {
            if (isFollowed == 0) {
                itemView.findViewById<TextView?>(AppR.id.item_interested_people_follow)?.text =
                    itemView.context.resources.getString(AppR.string.xb_attention_follow_text);
                itemView.findViewById<TextView?>(AppR.id.item_interested_people_follow)
                    ?.setTextColor(itemView.context.resources.getColor(R.color.xbc_btn_text));
                itemView.findViewById<AppCompatTextView?>(AppR.id.item_interested_people_follow)
                    ?.setBackgroundResource(R.drawable.backdrop_item_interested_people_follow_yes);
            } else {
                itemView.findViewById<TextView?>(AppR.id.item_interested_people_follow)?.text =
                    itemView.context.resources.getString(AppR.string.xb_attention_followed)
                itemView.findViewById<TextView?>(AppR.id.item_interested_people_follow)
                    ?.setTextColor(itemView.context.resources.getColor(com.valvolin.txsdk.R.color.xbc_g1))
                itemView.findViewById<AppCompatTextView?>(AppR.id.item_interested_people_follow)
                    ?.setBackgroundResource(R.drawable.backdrop_item_interested_people_follow_no)
            }
        }

        override fun onPostAttentionPersonStatus(
            requestType: HttpRequestType?,
            isSucc: Boolean,
            attentionStatusModel: AttentionStatusModel?,
            statusError: StatusError?
        ) {

        }

    }
}
