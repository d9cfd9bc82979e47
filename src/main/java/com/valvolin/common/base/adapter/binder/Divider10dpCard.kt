package com.valvolin.common.base.adapter.binder

import com.valvolin.common.R

/**
 * - 默认颜色g7
 */
class Divider10dpCard(var colorResId: Int = R.color.xbc_g7) : DividerBaseCard()
