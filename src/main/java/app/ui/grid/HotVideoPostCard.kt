/*
 * Wraps one optional hot video post, which is read through getHotVideoPost.
 */
package app.ui.grid

import com.valvolin.common.model.PostInfo

class HotVideoPostCard (
    private var hotVideoPost: PostInfo? = null
){
    fun getHotVideoPost():PostInfo?{
        return hotVideoPost
    }
}
