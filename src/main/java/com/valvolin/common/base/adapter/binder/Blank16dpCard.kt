/*
 * A stateless DividerBaseCard subclass, the item type Blank16dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank16dpCard : DividerBaseCard()
