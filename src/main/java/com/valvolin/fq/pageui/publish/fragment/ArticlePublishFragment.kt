/*
 * Creates an article and decides in initParam, after the base has read its arguments, whether the
 * topic strip is shown and whether the topic can be changed.
 */
package com.valvolin.fq.pageui.publish.fragment

import android.os.Bundle
import app.search.state.SearchState

/**
 * @describe: 创建文章
 **/
class ArticlePublishFragment : AbsArticlePublishFragment() {


    companion object{
        @JvmStatic
        fun newInstance(extras:Bundle?): ArticlePublishFragment {
            return ArticlePublishFragment().apply {
                arguments = extras
            }
        }
    }

    override fun initParam() {
        super.initParam()
        isContainerTopicSelectFunction = true
        // Edit mode locks the topic.
        isEnableTopicSelect = !isEditMode
        // Feed component pages outside single mode hide and lock the strip.
        if (isFromFeedComponent && !SearchState.isSingleMode(bizType)){
            isContainerTopicSelectFunction = false
            isEnableTopicSelect = false
        }
        if (isEditMode){
            // An edited article with no topics hides the strip entirely.
            if (editArticleInfo?.topics.orEmpty().firstOrNull() == null){
                isContainerTopicSelectFunction = false
            }
        }
    }
}
