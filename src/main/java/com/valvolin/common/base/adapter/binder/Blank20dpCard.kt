/*
 * A stateless DividerBaseCard subclass, the item type Blank20dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank20dpCard : DividerBaseCard()
