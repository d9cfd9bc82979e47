/*
 * A stateless DividerBaseCard subclass, the item type Blank1pxCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank1pxCard : DividerBaseCard()
