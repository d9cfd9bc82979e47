/*
 * A stateless DividerBaseCard subclass, the item type Blank8dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank8dpCard : DividerBaseCard()
