package com.valvolin.common.base.adapter.binder

import com.valvolin.common.R

/**
 * 32个像素分割线
 */
class Divider32dpCard(var colorResId: Int = R.color.xbc_g7) : DividerBaseCard()
