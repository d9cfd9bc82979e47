package post.detail.insurance

import com.valvolin.common.model.PostInfo
import com.valvolin.common.model.PostInsuranceGoodItemInfo

/**
 * 帖子保险商品条目
 */
class PostInsuranceItemData(postInfo: PostInfo? = null, val itemInfo: PostInsuranceGoodItemInfo? = null) {

}
