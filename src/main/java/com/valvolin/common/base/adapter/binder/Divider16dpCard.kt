/*
 * A DividerBaseCard subclass with a mutable color resource ID that defaults to R.color.xbc_g7.
 */
package com.valvolin.common.base.adapter.binder

import com.valvolin.common.R

class Divider16dpCard(var colorResId: Int = R.color.xbc_g7) : DividerBaseCard()
