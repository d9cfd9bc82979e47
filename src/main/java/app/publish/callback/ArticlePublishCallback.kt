package app.publish.callback

import com.valvolin.common.network.entity.StatusError

/**
 * 发布文章结果监听接口
 */
interface ArticlePublishCallback {
    /**
     * 发布或修改文章的结果
     * @param isEditMode 是否为修改文章
     * @param isSuccess 是否成功
     * @param resourceId 文章id
     * @param statusError 失败原因
     */
    fun onPostArticlePublishResult(isEditMode: Boolean, isSuccess: Boolean, resourceId: Long = 0L, statusError: StatusError? = null)
}
