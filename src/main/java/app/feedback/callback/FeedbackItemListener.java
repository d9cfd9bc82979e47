/*
 * Callback for FeedbackAdapter clicks, giving the previous position, the clicked position, the
 * item and the tag.
 */
package app.feedback.callback;

import com.valvolin.fq.model.LiveFeedBackCommonItemInfo;

public interface FeedbackItemListener {

    void onItemClick(int selectPos, int pos, LiveFeedBackCommonItemInfo item, String tag);
}
