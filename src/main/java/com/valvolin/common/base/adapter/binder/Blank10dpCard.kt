/*
 * A stateless DividerBaseCard subclass, the item type Blank10dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank10dpCard : DividerBaseCard()
