/*
 * Holds references to a media controller's views as mutable nullable fields that all start null.
 * The class has no logic, so the code that inflates the layout must assign each field, and every
 * reader must handle null.
 */
package app.video.core.module.player.controller

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.valvolin.fq.pageui.vod.netstatus.VideoNetStatusView

/**
 * 媒体控制器各视图的持有者
 */
class MediaControllerViews {
    var rootView: View? = null
    var topControlBar: RelativeLayout? = null
    var bottomControlBar: RelativeLayout? = null
    var titleText: TextView? = null
    var centerPanel: RelativeLayout? = null
    var speedPanel: LinearLayout? = null
    var lockPanel: RelativeLayout? = null
    var lockIcon: ImageView? = null
    var loadingPanel: RelativeLayout? = null
    /**
     * progressBar is a SeekBar, so it can take user drags as well as show progress.
     */
    var progressBar: SeekBar? = null
    var positionText: TextView? = null
    var durationText: TextView? = null
    var leftContainer: ViewGroup? = null
    /**
     * Play and pause are separate ImageViews, so showing one does not hide the other, and the
     * visibility of each must be set on its own.
     */
    var playIcon: ImageView? = null
    var pauseIcon: ImageView? = null
    var speedText: TextView? = null
    var qualityText: TextView? = null
    var rightContainer: ViewGroup? = null
    var volumeIcon: ImageView? = null
    var volumeText: TextView? = null
    var bottomContainer: ViewGroup? = null
    var nextIcon: ImageView? = null
    var nextText: TextView? = null
    var errorPanel: RelativeLayout? = null
    var hintText: TextView? = null
    var retryPanel: RelativeLayout? = null
    var subtitleText: TextView? = null
    var fullScreenIcon: ImageView? = null
    /**
     * netStatusView is the only field whose type is a custom view class rather than a platform
     * widget.
     */
    var netStatusView: VideoNetStatusView? = null
}
