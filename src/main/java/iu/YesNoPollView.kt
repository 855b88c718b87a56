package iu

import android.content.Context
import com.inmobi.koral.model.PollOption
import ly.img.dorririx.poll.PollView
import pj.PollConfig

/** A poll answered yes or no. */
class YesNoPollView(context: Context, config: PollConfig, state: PollView.State) : PollView(context, config) {
    init {
        options = listOf(
            PollOption("1", context.getString(android.R.string.yes)),
            PollOption("2", context.getString(android.R.string.no))
        )
        val (card, question) = pollLayout(context, config, options.map { optionLabel(context, it.text) })
        view = card
        questionEditText = question
        applyState(state)
    }
}
