/*
 * Decides whether duet, remix, music and the music button are shown for a story. Each check
 * combines the story's own flag with global UIPref switches. Duet and remix also need creation to
 * be enabled, and a null from the creation config counts as false through orFalse. Both
 * dependencies are fetched lazily on first use.
 */
package com.dorririx.appComponent.feed.domain.data.parser

import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.ui.UIPref
import com.dorririx.core.extentions.orFalse

object MusicVisiblityHelper {

    private val creationConfigManager by lazy {
        AppComponentHolder.getDependencies()!!.invoke().getCreationConfigManager()
    }

    private val appGatingFeatReg by lazy {
        FeatureRegistriesComponentHolder.getDependencies().getAppGatingFeatureRegistry()
    }

    fun isDuetVisible(isDuetEnabledForStory: Boolean): Boolean {
        // && short-circuits, so when the story flag is false the lazy dependencies are not touched
        // and stay uninitialised.
        return isDuetEnabledForStory && UIPref.getInstance().isDuetEnabled &&
                creationConfigManager.isCreationEnabled().orFalse() &&
                appGatingFeatReg.getDuetFeature().isEnabled()
    }

    fun isRemixVisible(isRemixEnabledForStory: Boolean): Boolean {
        return isRemixEnabledForStory && UIPref.getInstance().isRemixEnabled &&
                creationConfigManager.isCreationEnabled().orFalse() &&
                appGatingFeatReg.getRemixFeature().isEnabled()
    }

    fun isMusicVisible(musicEnabledForStory: Boolean): Boolean {
        return musicEnabledForStory &&
                UIPref.getInstance().isUseMusicEnabled &&
                appGatingFeatReg.getUseMusicFeature().isEnabled()
    }

    fun isMusicButtonVisible(isButtonEnabledForStory: Boolean): Boolean {
        // Unlike the other checks, this one consults neither the feature registry nor the creation
        // config.
        return UIPref.getInstance().isMusicButtonEnabled && isButtonEnabledForStory.orFalse()
    }
}
