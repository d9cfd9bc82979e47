package post.detail.insurance

import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.PostInsuranceGoodInfo

/**
 * 帖子保险商品卡片
 */
class PostInsuranceGoodData(postInfo: PostInfo? = null, val goodInfo: PostInsuranceGoodInfo? = null) {

}
