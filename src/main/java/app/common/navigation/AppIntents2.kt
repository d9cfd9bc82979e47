package app.common.navigation

import android.content.Context
import android.content.Intent
import com.valvolin.common.model.XbUser
import com.valvolin.fq.pageui.TestSmallVideoActivity
import com.valvolin.fq.pageui.attention.AttentionActivity
import com.valvolin.fq.pageui.course.CourseIntroductionActivity
import com.valvolin.fq.pageui.login.LoginActivity
import com.valvolin.fq.pageui.main.XbMainActivity
import com.valvolin.fq.pageui.publish.PostPublishActivity

// Intent helpers that callers use and AppIntentsKt.kt does not declare. Each opens the activity its
// name says, with the extras that activity reads.

/**
 * Full login page. isBind asks LoginActivity to bind a phone after login (its EXTRA_BOOLEAN),
 * isBindWx asks it to bind WeChat. showTip, needLightAnim and needChangePhoneAndDefPw are passed by
 * callers but LoginActivity reads none of them.
 */
@JvmOverloads
fun loginIntent(
    activityContext: Context,
    isBind: Boolean = false,
    showTip: String? = null,
    needLightAnim: Boolean = false,
    targetUrl: String? = null,
    isBindWx: Boolean = false,
    needChangePhoneAndDefPw: Boolean = false,
): Intent {
    val intent = Intent(activityContext, LoginActivity::class.java)
    intent.putExtra("EXTRA_BOOLEAN", isBind)
    intent.putExtra("EXTRA_BIND_WX", isBindWx)
    intent.putExtra("EXTRA_TARGET_URL", targetUrl)
    return intent
}

/** Content page of an article; courseProductId ties it to a course (ArticleDetailActivity reads it). */
fun articleIntent(
    context: Context,
    articleId: Long = 0,
    courseProductId: String? = null,
    auto: Boolean = false,
    learnTime: Long = 0,
    xbReferrer: String? = null,
): Intent {
    val intent = articleDetailIntent(context, articleId, auto = auto, learnTime = learnTime, referrer = xbReferrer)
    intent.putExtra("EXTRA_PRODUCT_ID", courseProductId)
    return intent
}

/** Home screen (XbMainActivity) as it opens by default: no tab asked for. */
fun homeIntent(context: Context): Intent {
    return Intent(context, XbMainActivity::class.java)
}

/** Home screen, first tab, on the given sub-tab. */
fun mainTab0SubTabIntent(context: Context, subTab: Int): Intent {
    val intent = Intent(context, XbMainActivity::class.java)
    intent.putExtra("EXTRA_TAB", 0)
    intent.putExtra("EXTRA_SUB_TAB", subTab)
    return intent
}

/** Course product page. */
fun productDetailIntent(context: Context, productId: Long): Intent {
    val intent = Intent(context, CourseIntroductionActivity::class.java)
    intent.putExtra("EXTRA_PRODUCT_ID", productId)
    return intent
}

/** Attention list of the given user (AttentionActivity reads the user id from EXTRA_LONG_ID). */
fun userAttentionListIntent(context: Context, userId: Long = 0): Intent {
    val intent = Intent(context, AttentionActivity::class.java)
    intent.putExtra("EXTRA_LONG_ID", userId)
    return intent
}

/** A user's profile page; pageFrom is the referrer. */
@JvmOverloads
fun userProfileIntent(context: Context, user: XbUser? = null, userId: Long = 0, pageFrom: String? = null): Intent =
    profileIntent(context, user, userId, pageFrom)

/** Small-video player test page. No screen reads these three ids yet. */
fun smallVideoIntent(context: Context, vodPageId: Long = 0, idxType: Long = 0, articleId: Long = 0): Intent {
    val intent = Intent(context, TestSmallVideoActivity::class.java)
    intent.putExtra("EXTRA_VOD_PAGE_ID", vodPageId)
    intent.putExtra("EXTRA_IDX_TYPE", idxType)
    intent.putExtra("EXTRA_ARTICLE_ID", articleId)
    return intent
}

/**
 * Post publish page opened from a share sheet, with the share type and payload under the keys
 * ShareBottomSheet uses. PostPublishFragment does not read them yet.
 */
fun publishToPostIntent(context: Context, isShare: Boolean = false, shareType: Int = 0, shareExt: String? = null): Intent {
    val intent = Intent(context, PostPublishActivity::class.java)
    intent.putExtra("EXTRA_IS_SHARE", isShare)
    intent.putExtra("EXTRA_SHARE_TYPE", shareType)
    intent.putExtra("EXTRA_SHARE_EXT", shareExt)
    return intent
}
