/*
 * Groups a product with its current clip, its clip list and a hot count that defaults to zero.
 */
package com.valvolin.common.model

class  ProductLiveClipModel(
    var miniProduct: DealProductNormalDataInfo? = null, //股票代表
    var  clipInfo:  StockDetailLiveClipModel? = null, //当前股票的视频信息
    var clipList: List<StockDetailLiveClipModel>? = null, //当前股票的视频list
    var hotListSize: Int= 0 //股票热点数量
)
