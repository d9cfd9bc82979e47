package com.valvolin.common.base.adapter.binder

import com.valvolin.common.R

/**
 * 8个像素分割线
 */
class Divider8dpCard(var colorResId: Int = R.color.xbc_g7) : DividerBaseCard()
