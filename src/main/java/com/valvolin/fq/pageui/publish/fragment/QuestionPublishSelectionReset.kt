/*
 * Turns one topic into a callback that marks it unselected when invoked.
 */
package com.valvolin.fq.pageui.publish.fragment

import com.valvolin.common.model.TopicDetailInfo

/**
 * 用于取消话题的选中状态
 */
class QuestionPublishSelectionReset(private val info: TopicDetailInfo) : () -> Unit {

    override fun invoke() {
        this.info.isSelected = false
    }
}
