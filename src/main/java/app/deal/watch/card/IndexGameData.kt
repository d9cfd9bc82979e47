/*
 * Wraps an optional IndexGameInfo in a read-only property that defaults to null.
 */
package app.deal.watch.card

import com.valvolin.common.model.IndexGameInfo

class IndexGameData(val indexGame: IndexGameInfo? = null) {

}
