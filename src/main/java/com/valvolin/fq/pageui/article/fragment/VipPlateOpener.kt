/*
 * Opens the link of the IndexPlate given at construction: each call builds a new ActionManager for
 * the invoking activity and passes the link to processActionLinkOrSchemeUrl.
 */
package com.valvolin.fq.pageui.article.fragment

import android.app.Activity
import com.valvolin.common.model.IndexPlate
import com.valvolin.fq.action.ActionManager

class VipPlateOpener(private val vipPageIndexPlate: IndexPlate) : (Activity) -> Unit {

    override fun invoke(activity: Activity) {
        ActionManager(activity).processActionLinkOrSchemeUrl(vipPageIndexPlate.link)
    }

}
