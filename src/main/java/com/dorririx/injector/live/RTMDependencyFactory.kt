/*
 * Chooses which RTM implementation a live session receives, based on strategy and user type.
 * getRtmInterface and getRtmController both call isStrategyAllowed first. That check tests the
 * strategy's bit against the viewer or creator gating value from the live feature registry. A
 * dummy strategy, or one the check refuses, falls back to the shared default delegate from the
 * companion object. Allowed Agora or Firestore strategies are resolved from their own component
 * holders.
 */
package com.dorririx.injector.live

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.dorririx_agora_rtm_imp.di.RtmLiveComponentHolder
import com.dorririx.dorririx_firestore_imp.di.FireStoreLiveComponentHolder
import dummyrtm.LiveStoryListener
import dummyrtm.RtmControllerDelegate
import dummyrtm.RtmDelegate
import dummyrtm.RtmEventHandler
import dummyrtm.RtmRouter
import rtmtools.RtmLogger
import rtmtools.RtmSender

class RTMDependencyFactory {

    enum class UserType {
        Viewer,
        Creator
    }

    private fun isStrategyAllowed(
        strategy: RTMStrategy,
        userType: UserType
    ): Boolean {
        // Agora RTM is never allowed for viewers
        if (RTMStrategy.CompleteAgoraImpl == strategy && UserType.Viewer == userType) {
            return false
        }

        // Use rtmStrategy to get the bit field
        val bitField = when (strategy) {
            RTMStrategy.CompleteAgoraImpl -> 1
            RTMStrategy.CompleteFirestoreImpl -> 2
            else -> 0
        }

        val featureRegistry = FeatureRegistriesComponentHolder.component.liveFeatureRegistry()

        // Check the strategy bit against the gating config of the user type
        return when (userType) {
            // Example: viewer gating value 2 with Firestore gives 2 and 2 = 2, so it is allowed.
            UserType.Viewer -> (bitField and featureRegistry.viewerRtmStrategy().intValue()) > 0
            UserType.Creator -> (bitField and featureRegistry.creatorRtmStrategy().intValue()) > 0
        }
    }

    companion object {
        /**
         * Created once and shared, so every fallback interface and controller uses the same
         * delegate.
         */
        private val liveStoryListener = LiveStoryListener()
        private val defaultDelegate = RtmDelegate(liveStoryListener, RtmLogger())
    }

    fun getRtmInterface(
        strategy: RTMStrategy,
        userType: UserType
    ) = if(strategy == RTMStrategy.CompleteRTMDummyImpl || !isStrategyAllowed(strategy, userType)) {
        defaultDelegate
    } else when (strategy) {
        RTMStrategy.CompleteAgoraImpl -> RtmLiveComponentHolder.component.rtmInterface()
        RTMStrategy.CompleteFirestoreImpl -> FireStoreLiveComponentHolder.component.rtmInterface()
        else -> throw Exception("wrong RTMStrategy $strategy")
    }

    fun getRtmController(
        strategy: RTMStrategy,
        userType: UserType
    ) =
        if(strategy == RTMStrategy.CompleteRTMDummyImpl || !isStrategyAllowed(strategy, userType)) {
            // A new controller and router are built on each fallback call, but all of them wrap
            // the shared defaultDelegate.
            RtmControllerDelegate(
                defaultDelegate,
                RtmRouter(defaultDelegate, RtmEventHandler(), RtmLogger(), RtmSender())
            )
        } else when (strategy) {
            RTMStrategy.CompleteAgoraImpl -> RtmLiveComponentHolder.component.rtmController()
            RTMStrategy.CompleteFirestoreImpl -> FireStoreLiveComponentHolder.component.rtmController()
            else -> throw Exception("wrong RTMStrategy $strategy")
        }
}
