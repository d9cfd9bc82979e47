/*
 * A single-method callback that reports whether the mine page request succeeded. It passes either
 * a data holder or a StatusError, and both default to null.
 */
package app.minetab.callback

import com.valvolin.common.network.entity.StatusError
import com.valvolin.fq.model.MinePageDataHolder

interface MinePageInfoCallback {
    /**
     * 返回请求结果
     */
    fun onGetMinePageInfoResult(isSuccess: Boolean,
                                minePageInfo: MinePageDataHolder? = null,
                                statusError: StatusError? = null
    )

}
