package com.valvolin.fq.model

import com.valvolin.common.model.ArticleInfo

/**
 * 音频播放器进度卡片
 */
class AudioPlayerSeekCard(
    var productId: Long = 0,
    var chapterId: Long = 0,
    var resourceId: Long = 0,
    var totalDuration: Long = 0,
    var audioUrl: String? = null,
    var isShowAudioIcon: Boolean = false,
    var articleRecourseModel: ArticleInfo? = null,

    /**
     * 是否为收听类型
     */
    var isListenType: Boolean = false
)
