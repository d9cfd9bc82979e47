/*
 * Callback for a score-add post, giving the parsed result on success or an error.
 */
package fq.note.listener

import com.valvolin.common.model.ScoreAddModel
import com.valvolin.common.network.entity.StatusError

interface ScoreAddListener {
    fun onPostScoreAddResult(isSucc: Boolean, scoreAddResult: ScoreAddModel? = null, statusError: StatusError? = null)
}
