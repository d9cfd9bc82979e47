/*
 * Returns the card content width on each call: the screen width for the item view's context minus
 * 32 dp converted to pixels.
 */
package com.valvolin.fq.pageui.article.card.feed

import android.view.View
import com.valvolin.common.base.XbBaseApplication
import com.valvolin.common.utils.DisplayUtils

class ContentWidthProvider(val itemView: View):Function0<Int> {

    override fun invoke(): Int {
        return DisplayUtils.getScreenWidth(itemView.context) - DisplayUtils.dipToPx(
            XbBaseApplication.INSTANCE, 32f)
    }

}
