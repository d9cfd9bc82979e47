package app.column.callback

import com.valvolin.common.model.ArticleInfo
import com.valvolin.common.model.ColumnDetailInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

/**
 * Description：专栏详情结果回调
 */
interface ColumnDetailView {

    /**
     * 获取目录详情
     *
     * @param requestType HttpRequestType?
     * @param isSucc Boolean
     * @param recommendDetailData ColumnDetailInfo?
     * @param statusError StatusError?
     */
    fun onGetColumnDetailResult(requestType: HttpRequestType?, isSucc: Boolean, recommendDetailData: ColumnDetailInfo? = null, statusError: StatusError? = null)

    /**
     * 获取目录详情-列表
     *
     * @param requestType HttpRequestType?
     * @param isSucc Boolean
     * @param columnResourceList List<ArticleInfo>?
     * @param statusError StatusError?
     */
    fun onGetColumnResourceListResult(requestType: HttpRequestType?, isSucc: Boolean, columnResourceList: List<ArticleInfo>? = null, statusError: StatusError? = null)
}
