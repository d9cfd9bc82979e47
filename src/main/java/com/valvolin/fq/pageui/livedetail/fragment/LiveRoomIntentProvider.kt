/*
 * Builds the live room intent from the fragment's liveSn and xbReferrer plus the page model's
 * course product id string, all read each time it is invoked.
 */
package com.valvolin.fq.pageui.livedetail.fragment

import android.content.Context
import android.content.Intent
import app.common.navigation.liveIntent
import com.valvolin.fq.model.LivePageExtras
import com.valvolin.fq.model.LiveDetailPageModel

class LiveRoomIntentProvider(
    private val fragment: LiveDetailFragmentV2,
    private val liveDetailInfo: LiveDetailPageModel,
) : (Context) -> Intent {
    override fun invoke(context: Context): Intent = liveIntent(
        context,
        LivePageExtras(liveSn = fragment.liveSn,
        xbReferrer = fragment.xbReferrer,
        courseProductId = liveDetailInfo.courseProductIdString()),
    )
}
