package com.dorririx.creation.views

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.delegate.IKoralDelegate
import com.inmobi.koral.model.KoralTemplate

/**
 * The poll templates to start a story's poll from, as the poll service lists them: a tap on one
 * picks it; cancel closes the list.
 */
class PollTemplatesView(context: Context, private val listener: Listener) : LinearLayout(context) {

    interface Listener {
        fun onTemplateSelected(template: KoralTemplate)
        fun onDismiss()
    }

    private val templateList = LinearLayout(context).apply { orientation = VERTICAL }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.BLACK)
        addView(TextView(context).apply {
            setText(android.R.string.cancel)
            setTextColor(Color.WHITE)
            setOnClickListener { listener.onDismiss() }
        })
        addView(ScrollView(context).apply { addView(templateList) })
        IKoralSDK.getInstance()?.getTemplates(object : IKoralDelegate<List<KoralTemplate>> {
            override fun onSuccess(data: List<KoralTemplate>?) {
                Handler(Looper.getMainLooper()).post { showTemplates(data.orEmpty()) }
            }

            override fun onFailure() {}
        })
    }

    private fun showTemplates(templates: List<KoralTemplate>) {
        templateList.removeAllViews()
        templates.forEach { template ->
            templateList.addView(TextView(context).apply {
                text = template.name
                setTextColor(Color.WHITE)
                setOnClickListener { listener.onTemplateSelected(template) }
            })
        }
    }
}
