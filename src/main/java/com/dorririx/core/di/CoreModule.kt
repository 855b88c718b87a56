/*
 * Supplies implementations for the core interfaces through Dagger provides methods. None of them
 * carries a scope annotation, so each builds a new object every time it is called.
 */
package com.dorririx.core.di

import app.analytics.events.EventLogger
import app.config.GpidHandler
import app.gcm.GcmRegistrar
import app.sticker.TipState
import com.dorririx.common.onboarding.OnBoardingCallback
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.appInit.AppInitImp
import com.dorririx.core.firebase.DefaultGcsUploader
import com.dorririx.core.firebase.GcsUploader
import com.dorririx.core.follow.FollowActionManagerImp
import com.dorririx.core.live.LiveEventsLoggerImpl
import com.dorririx.core.live.loggers.LiveDebugEventsLogger
import com.dorririx.core.live.loggers.LiveDebugEventsLoggerImpl
import com.dorririx.core.util.EmptyHolder
import com.dorririx.core.util.KoralSdkInitializerImpl
import com.dorririx.core.util.LiveRevampV1FeatureConfigProviderImpl
import com.dorririx.core.util.PushRegistrar
import dagger.Module
import dagger.Provides
import follow.FollowActionManager

@Module
class CoreModule {

    @Provides
    fun provideFirebase(): GcsUploader = DefaultGcsUploader()

    @Provides
    fun provideExtraList(): ArrayList<Any> {
        val arrayList = arrayListOf<Any>()
        arrayList.add(EmptyHolder())
        return arrayList
    }

    @Provides
    fun provideAppInit(): GpidHandler = AppInitImp()

    /**
     * Reads FragmentUtils.appContext at injection time, so whatever context is set then is
     * used.
     */
    @Provides
    fun provideFollowActionManager(): FollowActionManager = FollowActionManagerImp(FragmentUtils.appContext)

    /**
     * The GcmRegistrar is returned as PushRegistrar, the type that CoreComponent's
     * getSessionManager returns.
     */
    @Provides
    fun provideSessionManager(): PushRegistrar = GcmRegistrar()

    @Provides
    fun provideKoralSdkInitializer(): OnBoardingCallback = KoralSdkInitializerImpl()

    @Provides
    fun provideLiveDebugEventsLogger(): LiveDebugEventsLogger = LiveDebugEventsLoggerImpl()

    @Provides
    fun provideLiveEventsLogger(): EventLogger = LiveEventsLoggerImpl()

    /**
     * LiveRevampV1FeatureConfigProviderImpl is bound under TipState, which CoreComponent returns
     * from getLiveFeatureConfigProvider.
     */
    @Provides
    fun provideLiveFeatureConfigProvider(): TipState = LiveRevampV1FeatureConfigProviderImpl()
}
