/*
 * Binds each non-null State to the given PremiumButton, passing its entity as a StoryEntity
 * together with its tracking info and channel id.
 */
package com.dorririx.dialogs

import androidx.lifecycle.Observer
import com.dorririx.model.StoryEntity
import com.dorririx.views.PremiumButton

class ButtonObserver(private val button:PremiumButton): Observer<OnLoopPremiumDialogFragment.State>{
    override fun onChanged(state: OnLoopPremiumDialogFragment.State?) {
        if (state != null) {
            button.bindStory(state.entity as StoryEntity,state.dataTrackingInfo,state.channelId)
        }
    }
}
