package app.audiobook.callback

import com.valvolin.common.model.AudiobookFreeInfo
import com.valvolin.common.network.entity.StatusError

/**
 * data is non-null only on success. statusError is set only when the server returned an error.
 */
interface AudiobookFreeListener {
    fun onGetAudiobookFree(isSuccess: Boolean, data: AudiobookFreeInfo? = null, statusError: StatusError? = null)
}
