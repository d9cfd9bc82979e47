/*
 * Contract for any object that can supply a piece of text, possibly null.
 */
package app.contract

interface TextProvider {
    fun getText(): String?
}
