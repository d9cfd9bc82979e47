package com.valvolin.common.network.entity

/**
 * 自定义OKhttp的异常,可根据code码对状态做分类
 */
class OkHttpException(val code: Int) : Exception()
