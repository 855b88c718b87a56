/*
 * Forwards suggested-comment events to the live logger, each tagged with the current config's
 * stream id, which is null when that config or its details are absent. Selection and send run the
 * interface's default handling before logging; a chosen comment is only logged.
 */
package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.platform.live.comment_suggestions.data.SuggestedCommentModel
import lr.CommentActionListener
import navigationdata.LiveNavigationDataListener

internal class CommentSuggestionListener(private val navigationDataListener: LiveNavigationDataListener) : CommentActionListener {
    override fun onSuggestionSelected(text: String?) {
        super.onSuggestionSelected(text)
        navigationDataListener.liveLogger?.logCommentSuggestionsShown(text, navigationDataListener.widgetState.currentConfig?.liveStoryDet?.streamId)
    }

    override fun onCommentSent(item: SuggestedCommentModel?, message: String?) {
        super.onCommentSent(item, message)
        navigationDataListener.liveLogger?.logCommentSuggestionSent(item?.id, message, navigationDataListener.widgetState.currentConfig?.liveStoryDet?.streamId)
    }

    override fun onCommentSelected(item: SuggestedCommentModel?, message: String?) {
        navigationDataListener.liveLogger?.logCommentSuggestionClick(item?.id, message, navigationDataListener.widgetState.currentConfig?.liveStoryDet?.streamId)
    }

    /**
     * Dismissal neither logs nor runs the interface's default handling.
     */
    override fun onCommentDismissed() {

    }


}
