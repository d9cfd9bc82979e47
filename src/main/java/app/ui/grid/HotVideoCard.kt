/*
 * Holds an optional list of hot video posts, which HotVideoCardViewBinder shows as a grid.
 */
package app.ui.grid

import com.valvolin.common.model.PostInfo

class HotVideoCard (
    private var hotVideoPostList:List<PostInfo>? = null
){
    fun getHotVideoPosts():List<PostInfo>?{
        return hotVideoPostList
    }

}
