/*
 * A stateless DividerBaseCard subclass, the item type Blank32dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank32dpCard : DividerBaseCard()
