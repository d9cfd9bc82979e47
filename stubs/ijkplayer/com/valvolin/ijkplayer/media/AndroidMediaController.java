// Stand-in for ijkplayer's example media controller (relocated as com.valvolin.ijkplayer.media): the
// platform's play/pause/seek bar, with or without an action bar. Called members only.
package com.valvolin.ijkplayer.media;

import android.content.Context;
import android.widget.MediaController;

public class AndroidMediaController extends MediaController {
    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
