/*
 * Adapter base class that accepts optional exposure statistic info; by default the setter ignores
 * it.
 */
package app.exposure.adapter

import androidx.recyclerview.widget.RecyclerView
import com.valvolin.common.model.ExposureStatisticInfo

abstract class ExposureAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    open fun setStatisticInfo(statisticInfo: ExposureStatisticInfo?) {}

}
