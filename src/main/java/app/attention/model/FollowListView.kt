/*
 * Receives follow-list results: on success isSucc is true with the loaded model; on failure the
 * model is null and statusError may be null.
 */
package app.attention.model

import com.valvolin.common.model.FollowInfoModel
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface FollowListView {

    fun onGetFollowListResult(requestType: HttpRequestType? = HttpRequestType.LIST_INIT,
                              isSucc: Boolean, followInfoModel: FollowInfoModel? = null,
                              statusError: StatusError? = null)

}
