/*
 * Holds an optional link string, which is null when none is given.
 */
package app.stock.card

class LinkInfo(val link:String? = null)
