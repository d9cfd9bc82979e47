/*
 * A stateless DividerBaseCard subclass, the item type Blank14dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank14dpCard : DividerBaseCard()
