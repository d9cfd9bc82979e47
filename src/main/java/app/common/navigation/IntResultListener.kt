/*
 * Callback interface that delivers a single Int result to its implementer.
 */
package app.common.navigation

interface IntResultListener {
    fun onResult(result: Int)
}
