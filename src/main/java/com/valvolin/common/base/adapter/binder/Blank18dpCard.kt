/*
 * A stateless DividerBaseCard subclass, the item type Blank18dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank18dpCard : DividerBaseCard()
