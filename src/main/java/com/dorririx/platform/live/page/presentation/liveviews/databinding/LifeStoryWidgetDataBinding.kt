package com.dorririx.platform.live.page.presentation.liveviews.databinding

import android.content.Context
import android.view.View
import app.gating.LiveFeatureGates
import livewidget.LiveStoryWidget

/**
 * The live story widget's own binding: around the resume of the widget's views it opens the
 * viewer's channel of the story controller (before the views resume, so they bind to an open
 * repository) and marks the story as shown once they have resumed.
 */
class LifeStoryWidgetDataBinding(
    private val context: Context,
    private val liveStoryWidget: LiveStoryWidget,
    private val widgetView: View,
    private val liveFeatReg: LiveFeatureGates,
) {
    private var resumed = false

    /** Opens the controller's viewer repository unless it is open already. */
    suspend fun prepareResume() {
        resumed = false
        val controller = liveStoryWidget.liveStoryController ?: return
        if (!controller.isRepositoryOpen()) controller.openRepository()
    }

    fun finishResume() {
        resumed = true
    }

    /** The story has resumed and its widget is on the screen. */
    fun isVisible(): Boolean = resumed && widgetView.isShown
}
