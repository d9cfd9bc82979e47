/*
 * Opens vipExpReceiveH5Url through openActionLinkWithValue, with a value chosen from the
 * fragment's article info.
 */
package com.valvolin.fq.pageui.article.fragment

import android.app.Activity
import app.common.navigation.openActionLinkWithValue

class VipExpReceiveOpener(
    private val vipExpReceiveH5Url: String,
    private val fragment: ArticleResourceFragment
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // The value is read at each call: a listen type gives 394, while a non-listen type or a
        // null articleResourceInfo gives 397.
        openActionLinkWithValue(
            activity,
            vipExpReceiveH5Url,
            if (fragment.articleResourceInfo?.isListenType() == true) 394 else 397
        )
    }
}
