package iu

import android.content.Context
import com.inmobi.koral.model.PollOption
import ly.img.dorririx.poll.PollView
import pj.PollConfig

/** A poll answered with one to five stars. */
class StarRatingPollView(context: Context, config: PollConfig, state: PollView.State) : PollView(context, config) {
    init {
        options = (1..5).map { PollOption(it.toString(), it.toString()) }
        val (card, question) = pollLayout(context, config, options.map { optionLabel(context, "\u2605") })
        view = card
        questionEditText = question
        applyState(state)
    }
}
