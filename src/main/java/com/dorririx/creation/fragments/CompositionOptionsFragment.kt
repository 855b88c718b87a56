package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorririx.creation.R
import com.dorririx.creation.util.CompositionHost
import com.dorririx.libBaseUi.BaseFragment

/**
 * The composition's preview options: the story plays in a loop or once, and the draft is saved;
 * done goes back to the tools.
 */
class CompositionOptionsFragment : BaseFragment() {

    private val host: CompositionHost
        get() = parentFragment as CompositionHost

    private var loop = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val loopView = TextView(context).apply { id = R.id.option1 }
        val views = listOf(
            loopView,
            TextView(context).apply { id = R.id.option2; setText(R.string.save_drafts) },
            TextView(context).apply { id = R.id.done; setText(com.dorririx.common.R.string.done) }
        )
        loopView.text = getString(R.string.preview) + if (loop) " ∞" else ""
        val listener = View.OnClickListener { v ->
            when (v.id) {
                R.id.option1 -> {
                    loop = !loop
                    host.getActions().setLoop(loop)
                    loopView.text = getString(R.string.preview) + if (loop) " ∞" else ""
                }
                R.id.option2 -> host.onSaveDraft()
                R.id.done -> closeFragment()
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            for (view in views) {
                view.setTextColor(0xFFFFFFFF.toInt())
                view.setPadding(24, 24, 24, 24)
                view.setOnClickListener(listener)
                addView(view)
            }
        }
    }
}
