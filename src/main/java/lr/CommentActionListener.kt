package lr

import com.dorririx.platform.live.comment_suggestions.data.SuggestedCommentModel

/**
 * Told what the viewer does with the suggested comments under a live stream: a suggestion
 * picked, sent or selected, or the suggestions dismissed.
 */
interface CommentActionListener {
    fun onSuggestionSelected(text: String?) {}

    fun onCommentSent(item: SuggestedCommentModel?, message: String?) {}

    fun onCommentSelected(item: SuggestedCommentModel?, message: String?)

    fun onCommentDismissed()
}
