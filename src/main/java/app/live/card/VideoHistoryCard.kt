/*
 * Wraps one required VideoHistory that is never null and cannot be reassigned.
 */
package app.live.card

import com.valvolin.common.model.VideoHistory

class VideoHistoryCard(
    val videoHistory: VideoHistory
)
