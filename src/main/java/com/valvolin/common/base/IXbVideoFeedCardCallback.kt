/*
 * Read access a video feed card offers: article or post data, content type, audit and permission
 * state, page name, clip type and video info with its validity.
 */
package com.valvolin.common.base

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.XbVideoInfo

interface IXbVideoFeedCardCallback {
    fun getCardArticleInfo(): ArticleInfo?

    fun getCardPostInfo(): PostInfo?

    fun contentType(): Int

    fun isAuditAccept(): Boolean

    fun isNoPermission(): Boolean

    fun xbPageName(): String?

    fun isLivePlayBackClipType(): Boolean

    fun videoInfo(): XbVideoInfo?

    fun isVideoInfoValid(): Boolean
}
