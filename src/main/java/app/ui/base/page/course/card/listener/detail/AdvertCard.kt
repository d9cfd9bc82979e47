/*
 * Holds an optional advertisement and an index, both settable through the constructor or later as
 * public properties.
 */
package app.ui.base.page.course.card.listener.detail

import com.valvolin.common.model.AdvertisementVO

/**
 * 广告位
 */
class AdvertCard {
    var advertisement: AdvertisementVO? = null
    var index = 0

    constructor(advertisement: AdvertisementVO? = null, index: Int = 0) {
        this.advertisement = advertisement
        this.index = index
    }
}
