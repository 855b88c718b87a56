package iu

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import pj.PollConfig

/**
 * The card a poll view shows: the question field over a row of the poll's options (each option a
 * view the template gives). The question starts from the config's question, if any.
 */
internal fun pollLayout(context: Context, config: PollConfig, options: List<View>): Pair<View, EditText> {
    val question = EditText(context).apply {
        setText(config.question?.text)
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER
    }
    val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        options.forEach { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
    }
    val card = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(question)
        addView(row)
    }
    return card to question
}

/** An option shown as its label. */
internal fun optionLabel(context: Context, label: String?): TextView = TextView(context).apply {
    text = label
    setTextColor(Color.BLACK)
    gravity = Gravity.CENTER
}
