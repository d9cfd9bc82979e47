package com.valvolin.fq.pageui.main.quotationtab.adapter

import com.valvolin.common.base.adapter.binder.ICardItemClickListener

/**
 * The 7x24 newsletter list's adapter as its rows' click handler ([NewsLetter7x24ItemClick]) sees it:
 * it holds the listener that a row's click is reported to.
 */
class NewsLetter7x24Adapter(var clickListener: ICardItemClickListener? = null)
