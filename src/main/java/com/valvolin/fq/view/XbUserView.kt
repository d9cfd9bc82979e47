/*
 * Shows a user header (avatar, name, time, certification name and icon, fan-group and VIP badges)
 * in one of three layouts chosen from the XML size attribute at construction. Every constructor
 * funnels into init, which reads the attribute, inflates the matching layout into this view and
 * looks up the child views. setXbUserInfoAndClick then binds an XbUser to those children and
 * stores it. checkAvatarNoImage reads the stored user, so it only sees real data after binding.
 */
package com.valvolin.fq.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.course.presenter.HomeDataCache
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.valvolin.common.ktex.click
import com.valvolin.common.ktex.setGone
import com.valvolin.common.ktex.setVisible
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.XbUser
import com.valvolin.fq.R

class XbUserView : ConstraintLayout {

    private val TAG = "XbUserView"
    /**
     * Read only during init to pick the layout, so changing it after construction has no effect.
     */
    private var viewSize = SIZE_30;
    private var avatar: AvatarView? = null
    private var tvUserName: TextView? = null
    private var tvTime: TextView? = null
    private var ivFansGroup: ImageView? = null
    private var ivCerIcon: ImageView? = null // 官方大 v 头像
    private var ivVipIcon: ImageView? = null // vip 标签
    private var tvCerName: TextView? = null // 名字旁官方认证名
    /**
     * Set by setXbUserInfoAndClick and read by checkAvatarNoImage.
     */
    private var xbUserInfo: XbUser? = null

    /**
     * Values of the size XML attribute; any value other than SIZE_36 or SIZE_40 falls back to the
     * SIZE_30 layout.
     */
    companion object {
        const val SIZE_30 = 0
        const val SIZE_36 = 1
        const val SIZE_40 = 2
    }

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * The attributes must be read before the layout is chosen, and the child lookups must follow
     * inflation.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        if (attrs != null) {
            // Load attributes
            val a = context?.obtainStyledAttributes(
                attrs, R.styleable.XbUserView, defStyle, 0
            )
            // A missing attribute yields 0, i.e. SIZE_30.
            viewSize = a?.getInt(R.styleable.XbUserView_size, 0) ?: 0
            a?.recycle()
        }

        // Example: size=1 inflates view_xb_user_size_36, while size=0 or an unknown 7 inflates
        // view_xb_user.
        val layoutId = when (viewSize) {
            SIZE_36 -> R.layout.view_xb_user_size_36
            SIZE_40 -> R.layout.view_xb_user_size_40
            else -> R.layout.view_xb_user
        }
        val layoutInflater = LayoutInflater.from(context)
        // Passing this as the root attaches the layout's children directly to this
        // ConstraintLayout.
        layoutInflater.inflate(layoutId, this)
        // A lookup returns null when the chosen layout lacks that id, and every later use is
        // null-safe, so a layout may omit any of these views.
        avatar = findViewById(R.id.avatar)
        tvUserName = findViewById(R.id.tvUserName)
        tvTime = findViewById(R.id.tvTime)
        ivFansGroup = findViewById(R.id.ivFansGroup)
        ivCerIcon = findViewById(R.id.ivCerIcon) // 认证标识
        ivVipIcon = findViewById(R.id.ivVipIcon) // vip 身份标识
        tvCerName = findViewById(R.id.tvCerName) // 认证名字
    }

    /**
     * @description :没有头像时隐藏头像
     */
    fun checkAvatarNoImage() {
        // This only hides the avatar and never shows it again. Called before any user is bound,
        // the null user counts as blank and the avatar is hidden.
        if (xbUserInfo?.headImgUrl.isNullOrBlank()) {
            avatar?.visibility = GONE
        }
    }

    /**
     * Gives callers direct access to the inner views for extra styling; either getter may return
     * null.
     */
    fun getXbContentTimeTextView(): TextView? {
        return tvTime
    }

    fun getXbUserNameTextView(): TextView? {
        return tvUserName
    }

    /**
     * 设置头像的页面统计数据
     * */
    fun setStatisticPostInfo(
        postInfo: PostInfo? = null,
        questionInfo: QaaQuestionInfo? = null,
        articleInfo: ArticleInfo? = null,
        xbPageType: Int = 0,
        xbPageName: String? = null
    ) {
        // Forwarded unchanged to the avatar; it does nothing if the layout has no avatar.
        avatar?.setStatisticPostInfo(postInfo, questionInfo, articleInfo, xbPageType, xbPageName)
    }

    /**
     * =====================设置用户数据==============================
     * isSetClick 设置点击事件 默认true~
     * isSetTimeEmptyGone 没有时间的时候隐藏时间 默认false
     * isLiveDetailPage: 直播详情页面隐藏VIP
     * liveCertificationName: 直播页面的官方认证名称(有展示优先展示该数据)
     */
    fun setXbUserInfoAndClick(
        xbUserInfo: XbUser? = null,
        createTime: String? = null,
        isSetClick: Boolean = true,
        isSetTimeEmptyGone: Boolean = false,
        isLiveDetailPage: Boolean = false,
        liveCertificationName: String? = null,
        isShowFansGroup: Boolean = true
    ) {
        // A null user leaves the previous binding on screen untouched.
        if (xbUserInfo == null) {
            return
        }
        this.xbUserInfo = xbUserInfo
        if (avatar != null) {
            avatar?.loadAvatar(xbUserInfo)
            // This only turns clicks on; passing false leaves the avatar's current click state as
            // it was.
            if (isSetClick) {
                avatar?.setAvatarClickEnable(true)
            }
        }
        // 用户名字
        if (context != null && tvUserName != null) {
            tvUserName?.text = xbUserInfo.userNameFormat
            if (isSetClick) {
                // A tap on the name runs the avatar's own click handling, so both react the same
                // way.
                tvUserName?.click {
                    avatar?.performClick()
                }
            }
        }

        // 加v或时间
        if (context != null && tvTime != null) {
            if (createTime.isNullOrBlank()) {
                // 当没有时间的时候需不需要隐藏
                tvTime?.setVisible(!(isSetTimeEmptyGone && !xbUserInfo.isCertificationDisplay && liveCertificationName.isNullOrBlank()))
                tvTime?.text = ""
            } else {
                tvTime?.setVisible()
                tvTime?.text = createTime
            }
        }

        // 配置官方认证名
        if (context != null && tvCerName != null) {
            // 使用liveCertificationName名字有展示优先展示该数字
            if (!liveCertificationName.isNullOrBlank()) {
                tvCerName?.setVisible()
                tvCerName?.text = liveCertificationName
            } else {
                if (xbUserInfo.isCertificationDisplay) {
                    tvCerName?.setVisible()
                    tvCerName?.text = xbUserInfo.certificationTitle
                } else {
                    tvCerName?.setGone()
                }
            }
        }

        // 展示粉丝群
        if (context != null && ivFansGroup != null) {
            // The badge needs both the caller's flag and fan-group membership according to
            // HomeDataCache.
            ivFansGroup?.setVisible(
                isShowFansGroup
                        && HomeDataCache.isUserInFansGroup(xbUserInfo)
            )
        }

        // 展示官方认证标识
        if (context != null && ivCerIcon != null) {
            if (xbUserInfo.isSpecialCertificationDisplay) {
                ivCerIcon?.setVisible()
                // The icon comes from decorationIconUrl without transformation and is cached on
                // disk in every form.
                Glide.with(context!!)
                    .load(xbUserInfo.decorationIconUrl)
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivCerIcon!!)
            } else {
                ivCerIcon?.setGone()
            }
        }

        // 展示vip标
        // 如果是直播详情页面隐藏vip 标
        ivVipIcon?.visibility =
            if (isLiveDetailPage || !xbUserInfo.isXbVip)
                View.GONE else View.VISIBLE
    }
}
