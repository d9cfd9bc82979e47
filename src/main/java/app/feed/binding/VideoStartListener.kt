/*
 * Single callback for a click that starts video playback.
 */
package app.feed.binding

interface VideoStartListener {
    fun clickStartVideoPlay()
}
