/*
 * Receives an integer action id when an action is chosen, or a cancel call.
 */
package com.valvolin.common.bottomsheet

interface MultiSelectionListener {
	fun onAction(actionId: Int)
	fun onCancel()
}
