package com.dorririx.creation.features.liveStream.ama

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The live host's pinned Ask-Me-Anything question: the asker's name and question with its coins;
 * a tap opens the AMA sheet, a long press clears the pick. Hidden while nothing is picked.
 */
class AMAView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val questionView = TextView(context)
    private var listener: AMAViewListener? = null

    init {
        orientation = VERTICAL
        addView(questionView)
        visibility = View.GONE
        setOnClickListener { listener?.openAma() }
        setOnLongClickListener {
            listener?.clearAmaSelection()
            true
        }
    }

    fun setupListener(listener: AMAViewListener) {
        this.listener = listener
    }

    fun bind(entity: AMAEntity?) {
        if (entity == null) {
            questionView.text = ""
            visibility = View.GONE
            return
        }
        questionView.text = "${entity.name} (${entity.coinValue}): ${entity.question}"
        visibility = View.VISIBLE
    }
}
