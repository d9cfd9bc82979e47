/*
 * Declares the receiver for one page of collected posts.
 */
package app.collection.callback

import com.valvolin.common.model.PostInfo
import com.valvolin.common.network.entity.StatusError
import com.valvolin.common.system.HttpRequestType

interface PostListCallback {

    /**
     * requestType is echoed unchanged so the receiver knows which kind of load this page answers;
     * postList is null whenever isSuccess is false.
     */
    fun onGetCollectionPostListResult(requestType: HttpRequestType? = null, isSuccess: Boolean, postList: List<PostInfo>? = null, statusError: StatusError? = null)
}
