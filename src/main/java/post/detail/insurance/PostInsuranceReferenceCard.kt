package post.detail.insurance

import com.valvolin.common.model.PostInfo

/**
 * 保险参考价
 */
class PostInsuranceReferenceCard(var postInfo: PostInfo? = null) {

}
