/*
 * Callback through which ScoreAdapter reports the clicked position and its ScoreInfo item.
 */
package app.feedback.callback;

import com.valvolin.fq.model.ScoreInfo;

public interface ScoreItemListener {
    void onItemClick(int pos, ScoreInfo item);
}
