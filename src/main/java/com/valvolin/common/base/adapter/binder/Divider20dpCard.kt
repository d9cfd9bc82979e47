package com.valvolin.common.base.adapter.binder

import com.valvolin.common.R

/**
 * 20个像素分割线
 */
class Divider20dpCard(var colorResId: Int = R.color.xbc_g7) : DividerBaseCard()
