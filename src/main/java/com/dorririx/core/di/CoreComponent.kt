/*
 * Declares the accessors a core component exposes on top of CacheOwner, each returning an
 * interface type. CoreModule has a provides method for every one of these types, and each of those
 * methods constructs a new object.
 */
package com.dorririx.core.di

import app.analytics.events.EventLogger
import app.config.GpidHandler
import app.sticker.TipState
import com.dorririx.common.onboarding.OnBoardingCallback
import com.dorririx.core.firebase.GcsUploader
import com.dorririx.core.live.loggers.LiveDebugEventsLogger
import com.dorririx.core.util.PushRegistrar
import di.CacheOwner
import follow.FollowActionManager

interface CoreComponent: CacheOwner{

    fun getLiveEventsLogger(): EventLogger

    fun getSessionManager(): PushRegistrar

    fun getFirebase(): GcsUploader

    fun getLiveFeatureConfigProvider(): TipState

    fun getKoralSdkInitializer(): OnBoardingCallback

    fun getAppInitializer(): GpidHandler

    fun getFollowActionManager(): FollowActionManager

    fun getLiveDebugEventsLogger(): LiveDebugEventsLogger
}
