package iu

import android.content.Context
import com.inmobi.koral.model.PollOption
import ly.img.dorririx.poll.PollView
import pj.PollConfig

/** A poll answered with one of five faces, from unhappy to delighted. */
class EmojiRatingPollView(context: Context, config: PollConfig, state: PollView.State) : PollView(context, config) {
    init {
        options = listOf("\uD83D\uDE21", "\uD83D\uDE15", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE0D")
            .mapIndexed { index, face -> PollOption((index + 1).toString(), face) }
        val (card, question) = pollLayout(context, config, options.map { optionLabel(context, it.text) })
        view = card
        questionEditText = question
        applyState(state)
    }
}
