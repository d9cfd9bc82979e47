/*
 * Holds a post together with a mutable integer order type.
 */
package post.detail.comment

import com.valvolin.common.model.PostInfo

class PostOrderedInfo(var postInfo: PostInfo? = null, var orderType: Int = 0x2) {

}
