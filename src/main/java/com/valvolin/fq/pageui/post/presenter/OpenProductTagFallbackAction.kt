/*
 * When invoked, passes the product tag's redirectUrl to an ActionManager created for the given
 * Activity.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import com.valvolin.common.model.ProductTagInfo
import com.valvolin.fq.action.ActionManager

class OpenProductTagFallbackAction(
    private val productInfo: ProductTagInfo,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // The redirectUrl is taken from productInfo at call time, not stored separately.
        ActionManager(activity).processActionLinkOrSchemeUrl(productInfo.redirectUrl)
    }
}
