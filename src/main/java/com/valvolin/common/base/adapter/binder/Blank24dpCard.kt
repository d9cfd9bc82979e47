/*
 * A stateless DividerBaseCard subclass, the item type Blank24dpCardViewBinder binds.
 */
package com.valvolin.common.base.adapter.binder

class Blank24dpCard : DividerBaseCard()
