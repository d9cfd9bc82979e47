/*
 * Holds an optional list of banners and returns it from getBanners.
 */
package app.ui.grid

import com.valvolin.common.model.BannerModel

class BannerData(
    private var bannerList:List<BannerModel>? = null,
    xbPageName:String? = null
)

{
    fun getBanners():List<BannerModel>?{
        return bannerList
    }
}
