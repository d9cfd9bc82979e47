package com.valvolin.common.event

//数据传输实体
data class FlowGrowModel @JvmOverloads constructor(
    var flowId:Long = 0,
    var track: ArrayList<FlowGrowTrack>? = null,
    var udid: String? = null
)
