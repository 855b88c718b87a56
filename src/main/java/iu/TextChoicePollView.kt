package iu

import android.content.Context
import android.graphics.Color
import android.widget.EditText
import com.inmobi.koral.model.PollOption
import ly.img.dorririx.poll.PollView
import pj.PollConfig

/** A poll answered with one of two choices whose text the creator types. */
class TextChoicePollView(context: Context, config: PollConfig, state: PollView.State) : PollView(context, config) {

    private val choiceFields = (0 until 2).map { index ->
        EditText(context).apply {
            setText(config.options.getOrNull(index)?.text)
            setTextColor(Color.BLACK)
        }
    }

    init {
        options = config.options
        val (card, question) = pollLayout(context, config, choiceFields)
        view = card
        questionEditText = question
        applyState(state)
    }

    /** Takes the typed choices as the options, then the question. */
    override fun submitQuestion() {
        options = choiceFields.mapIndexed { index, field -> PollOption((index + 1).toString(), field.text.toString()) }
        config.options = options
        super.submitQuestion()
    }

    /** Both the question and every choice must be typed. */
    override fun hasQuestion(): Boolean = super.hasQuestion() && choiceFields.none { it.text.isBlank() }

    override fun applyState(state: PollView.State) {
        super.applyState(state)
        choiceFields.forEach { it.isEnabled = state == PollView.State.EDITABLE }
    }
}
