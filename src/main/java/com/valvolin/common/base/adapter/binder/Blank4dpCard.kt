/*
 * A stateless DividerBaseCard subclass, the item type Blank4dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank4dpCard : DividerBaseCard()
