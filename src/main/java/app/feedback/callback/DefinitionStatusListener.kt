/*
 * Single callback that receives one success flag for a definition status.
 */
package app.feedback.callback

interface DefinitionStatusListener {

    fun definitionStatus(isSuccess: Boolean)
}
