/*
 * Hosts the live playback media player; newInstance creates it and sets the given Bundle, which
 * may be null, as its arguments.
 */
package com.valvolin.fq.pageui.livereplay.fragment

import android.os.Bundle

class LivePlayBackMediaFragment : AbsLivePlayBackMediaFragment() {

    companion object {
        const val TAG = "LivePlayBackMediaFragment"

        fun newInstance(args: Bundle?): LivePlayBackMediaFragment {
            val fragment = LivePlayBackMediaFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
