/*
 * Carries the tag options that LiveTagBinder shows; null keeps the previous tags.
 */
package app.live.card

import com.valvolin.common.model.LiveFilterOptionsItem

class LiveTagCard(
    var liveTagList: List<LiveFilterOptionsItem>? = null
)
