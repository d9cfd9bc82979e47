/*
 * Shows a user avatar image with an optional certification badge on top, and decides what a tap on
 * it does. All four constructors funnel into init, which reads the styled attributes, inflates the
 * layout, applies an optional stroke and installs the click behaviour. Callers then pass user data
 * through loadAvatar or setXbCerVFlag, which store xbUserInfo, userId and cerVResId for the click
 * handler and checkCerVIconDisplay to read. Depending on mClickEnable and isClickShowAvatar, a tap
 * logs a statistic and opens a profile, shakes the view, opens a full-screen image preview, or
 * does nothing.
 */
package com.valvolin.fq.view

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.valvolin.common.imageselector.zoompreview.GPreviewBuilder
import com.valvolin.common.ktex.click
import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.PreViewInfo
import com.valvolin.common.model.QaaQuestionInfo
import com.valvolin.common.model.XbUser
import com.valvolin.common.pictureselector.preview.PreviewActivity
import com.valvolin.common.pictureselector.preview.PreviewFragment
import com.valvolin.common.statistic.StatisticManager
import com.valvolin.common.utils.AnimationUtils
import com.valvolin.common.utils.SimpleAnimatorListener
import com.valvolin.common.utils.getImageThumbUrl
import com.valvolin.common.utils.loadAvatar
import com.valvolin.fq.R
import app.common.navigation.userProfileIntent
import java.util.concurrent.atomic.AtomicBoolean

class AvatarView : ConstraintLayout {

    private val DEFAULT_BORDER_COLOR = Color.WHITE
    private var DEFAULT_BORDER_SIZE = 0
    private var DEFAULT_BORDER_OVERLAY = false
    private var DEFAULT_IS_XB_VIP = false
    private var mBorderSize = DEFAULT_BORDER_SIZE
    private var mBorderColor = DEFAULT_BORDER_COLOR
    private var mBorderOverlay = DEFAULT_BORDER_OVERLAY
    private var mIsXbVip = DEFAULT_IS_XB_VIP
    private var mClickEnable = false

    private var isDisplayVipIcon = true
    private var isDisplayCerVIcon = true
    private var isClickShowAvatar = false

    private var avatar: ShapeableImageView? = null
    private var cerVIcon: ImageView? = null
    /**
     * Keeps a second shake from starting while one runs; both the end and the cancel callback
     * reset it to false.
     */
    private val isShakeAnimating = AtomicBoolean(false)

    /**
     * Set only by loadAvatar(XbUser) with a non-null argument and never cleared here, and the
     * click handler checks it before userId.
     */
    private var xbUserInfo: XbUser? = null
    /**
     * Zero means no badge, so checkCerVIconDisplay hides the icon.
     */
    private var cerVResId = 0

    private var statisticPostInfo: PostInfo? = null
    private var statisticQuestionInfo: QaaQuestionInfo? = null
    private var statisticArticleInfo: ArticleInfo? = null
    private var statisticXbPageType: Int = 0
    private var statisticXbPageName: String? = null

    /**
     * Zero or negative counts as unknown, and the click handler then shakes instead of navigating.
     */
    private var userId: Long = 0

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }


    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val a: TypedArray?
        if (attrs != null) {
            // Attributes are read by index within R.styleable.AvatarView, and defStyleAttr is
            // forwarded so theme defaults apply.
            a = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, defStyleAttr, 0)
            mBorderSize = a.getDimensionPixelSize(2, DEFAULT_BORDER_SIZE)
            mBorderColor = a.getColor(0, DEFAULT_BORDER_COLOR)
            mBorderOverlay =
                a.getBoolean(1, DEFAULT_BORDER_OVERLAY)
            mClickEnable = a.getBoolean(3, false)
            isDisplayVipIcon = a.getBoolean(4, true)
            isClickShowAvatar = a.getBoolean(6, false)
            // Any new attribute read has to go above this line, because the TypedArray is recycled
            // here.
            a.recycle()
        } else {
            mBorderSize = DEFAULT_BORDER_SIZE
            mBorderColor = DEFAULT_BORDER_COLOR
            mBorderOverlay = DEFAULT_BORDER_OVERLAY
        }
        // Inflating with this as root attaches the children to this layout, so the findViewById
        // calls below only work after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_avatar_view, this)
        avatar = findViewById(R.id.riv_view_avatar)
        cerVIcon = findViewById(R.id.siv_view_cerv_icon)
        // cerVResId is still 0 at this point, so the badge stays hidden until user data arrives.
        checkCerVIconDisplay()
        // The padding is half the stroke width on each side: a 4px border gives 2px of padding and
        // a 4px stroke. This keeps the stroke, which is drawn centred on the outline, inside the
        // view.
        if (mBorderOverlay && mBorderSize > 0) {
            avatar?.setPadding(mBorderSize / 2, mBorderSize / 2, mBorderSize / 2, mBorderSize / 2)
            avatar?.strokeWidth = mBorderSize.toFloat()
            avatar?.setStrokeColor(ColorStateList.valueOf(mBorderColor))
        }
        //预览状态下对看不到头像设置默认代替background开发预览
        if (isInEditMode) {
            avatar?.setImageResource(R.drawable.icon_user_avatar_default)
        }
        // Runs last so the listener reflects both mClickEnable and isClickShowAvatar as read
        // above.
        setAvatarClickEnable(mClickEnable)
    }

    private fun startShakeAnim() {
        // Only the caller that flips the flag from false to true starts the animation, so repeated
        // taps during a shake are ignored.
        if (isShakeAnimating.compareAndSet(false, true)) {
            AnimationUtils.startShakeByPropertyAnim(this, listener = object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    this@AvatarView.isShakeAnimating.set(false)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    this@AvatarView.isShakeAnimating.set(false)
                }
            })
        }
    }

    private fun showAvatarPreview() {
        // A preview needs a loaded XbUser with a headImgUrl; loadAvatar(url) alone never
        // qualifies.
        val userInfo = xbUserInfo ?: return
        val imgUrl = userInfo.headImgUrl
        // Activity extends ContextThemeWrapper, so this check admits both Activities and wrapped
        // contexts.
        if (imgUrl == null || context !is ContextThemeWrapper) {
            return
        }
        // The preview opens only when the context is a live Activity or a ContextThemeWrapper whose
        // baseContext is a live Activity. In every other case the tap does nothing.
        val activity = (context as? Activity) ?: ((context as ContextThemeWrapper).baseContext as? Activity)
        if (activity == null || activity.isFinishing) {
            return
        }
        // The preview gets the full URL, a thumbnail URL derived from it, and the view's on-screen
        // rectangle as bounds, shown as a one-item list starting at index 0.
        PreViewInfo(imgUrl, getImageThumbUrl(imgUrl), 2).apply info@{
            val rect = Rect()
            this@AvatarView.getGlobalVisibleRect(rect)
            bounds = rect
            GPreviewBuilder.from(activity).apply {
                setData(arrayListOf(this@info))
                setCurrentIndex(0)
                to(PreviewActivity::class.java)
                setType(GPreviewBuilder.IndicatorType.Number)
                setUserFragment(PreviewFragment::class.java)
                start()
            }
        }
    }

    fun checkCerVIconDisplay() {
        // The badge appears only when both the flag is set and a non-zero resource has been
        // supplied.
        if (isDisplayCerVIcon && cerVResId != 0) {
            cerVIcon?.visibility = View.VISIBLE
            cerVIcon?.setImageResource(cerVResId)
        } else {
            cerVIcon?.visibility = View.GONE
        }
    }

    /**
     * Leaves userId and xbUserInfo unchanged, so the click target stays whatever was loaded
     * before.
     */
    fun loadAvatar(url: String?) {
        avatar?.let { it.loadAvatar(url) }
    }

    /**
     * 设置头像的点击事件
     */
    fun setAvatarClickEnable(enable: Boolean) {
        mClickEnable = enable
        if (enable) {
            // The elvis chain tries post, then question, then article info, reaching a later one
            // only when the earlier info is null.
            click {
                statisticPostInfo?.let { postInfo ->
                    StatisticManager.postClick(
                        postInfo,
                        statisticXbPageName,
                        statisticXbPageType,
                        "内容作者点击"
                    )
                } ?: statisticQuestionInfo?.let { questionInfo ->
                    StatisticManager.questionClick(questionInfo, statisticXbPageName, "问题提问者点击")
                } ?: statisticArticleInfo?.let { articleInfo ->
                    StatisticManager.articleClick(
                        articleInfo,
                        statisticXbPageName,
                        statisticXbPageType,
                        "内容作者点击"
                    )
                }
                val user = xbUserInfo
                // A null userId counts as 0. For example, after loadAvatar(url, 42) with no XbUser
                // loaded, a tap opens the profile for id 42.
                if (user != null && (user.userId ?: 0L) > 0) {
                    context.startActivity(userProfileIntent(context, user))
                } else if (userId > 0) {
                    context.startActivity(userProfileIntent(context, userId = userId))
                } else {
                    startShakeAnim()
                }
            }
        } else if (isClickShowAvatar) {
            click {
                showAvatarPreview()
            }
        } else {
            // Clearing both the listener and clickable stops the layout from consuming taps meant
            // for its parent.
            setOnClickListener(null)
            isClickable = false
        }
    }

    fun setImageResource(drawable: Int = 0) {
        // Zero or negative ids are ignored, so calling with the default argument changes nothing.
        if (drawable > 0) {
            avatar?.setImageResource(drawable)
        }
    }

    /**
     * All five fields are replaced on every call, so any omitted argument resets its field to null
     * or 0.
     */
    fun setStatisticPostInfo(
        postInfo: PostInfo? = null,
        questionInfo: QaaQuestionInfo? = null,
        articleInfo: ArticleInfo? = null,
        xbPageType: Int = 0,
        xbPageName: String? = null
    ) {
        statisticPostInfo = postInfo
        statisticQuestionInfo = questionInfo
        statisticArticleInfo = articleInfo
        statisticXbPageType = xbPageType
        statisticXbPageName = xbPageName
    }

    /**
     * xbUserInfo, userId and cerVResId are left as they were, so a later checkCerVIconDisplay can
     * show the badge again.
     */
    fun setUnLogin() {
        avatar?.setImageResource(R.drawable.icon_unlogin_avatar)
        cerVIcon?.visibility = View.GONE
    }

    fun setXbCerVFlag(userInfo: XbUser? = null) {
        // 认证标示始终显示
        cerVResId = userInfo?.displayCerVResID ?: 0
        checkCerVIconDisplay()
    }

    /**
     * userId is overwritten even with 0, replacing an id stored by loadAvatar(XbUser), while
     * xbUserInfo stays.
     */
    fun loadAvatar(url: String?, userId: Long = 0) {
        this.userId = userId
        avatar?.loadAvatar(url)
    }

    fun loadAvatar(userInfo: XbUser? = null) {
        // A null argument is ignored entirely, and the previous user, id and badge remain.
        userInfo?.let {
            xbUserInfo = it
            userId = if (it.userId != null) it.userId!! else 0
            avatar?.loadAvatar(userInfo)
            setXbCerVFlag(userInfo)
        }
    }
}
