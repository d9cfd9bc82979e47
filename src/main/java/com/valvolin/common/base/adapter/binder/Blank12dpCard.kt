/*
 * A stateless DividerBaseCard subclass, the item type Blank12dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank12dpCard : DividerBaseCard()
