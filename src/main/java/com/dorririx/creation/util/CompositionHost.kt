package com.dorririx.creation.util

import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.fragments.CompositionFragment
import com.dorririx.creation.fragments.RenderFragment

/**
 * The composition screen as the tools opened over it see it (CompositionFragment): the story's
 * timeline, its preview, its actions, a draft save and a refresh of the tools panel.
 */
interface CompositionHost {
    fun getTimeline(): RAVTimeline

    fun getPlayerFragment(): RenderFragment

    fun getActions(): CompositionFragment.CompositionActions

    fun onSaveDraft()

    fun refreshTools()
}
