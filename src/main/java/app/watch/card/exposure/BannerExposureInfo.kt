/*
 * Exposure statistic record that adds a read-only banner field initialized to null.
 */
package app.watch.card.exposure

import com.valvolin.common.model.BannerModel
import com.valvolin.common.model.ExposureStatisticInfo

class BannerExposureInfo : ExposureStatisticInfo() {
     val banner: BannerModel? = null
}
