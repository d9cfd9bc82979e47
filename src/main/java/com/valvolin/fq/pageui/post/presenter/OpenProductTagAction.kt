/*
 * Opens a product tag's redirectUrl by giving it to a new ActionManager bound to the invoking
 * Activity.
 */
package com.valvolin.fq.pageui.post.presenter

import android.app.Activity
import com.valvolin.common.model.ProductTagInfo
import com.valvolin.fq.action.ActionManager

class OpenProductTagAction(
    private val productInfo: ProductTagInfo,
) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        // redirectUrl is read when the action runs, not when it is created.
        ActionManager(activity).processActionLinkOrSchemeUrl(productInfo.redirectUrl)
    }
}
