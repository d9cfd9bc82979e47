package com.valvolin.model

/**
 * 基金和行情的基本信息
 */

open class MiniProductInfo(
  var productId: String? = null, // 产品ID
  var productCode: String? = null, // 内部产品代码
  var productName: String? = null, // 产品名称
  var displayCode: String? = null, // 外部代码
  var productType: Int? = null, //产品类型，1：基金，2：行情
  var productSubType: Int? = null, //产品二级类型
)
