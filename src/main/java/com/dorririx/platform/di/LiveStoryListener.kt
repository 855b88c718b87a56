package com.dorririx.platform.di

import androidx.room.Room
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.domain.usecases.PaywallUseCaseFactory
import com.dorririx.platform.live.databases.LiveFeatureDatabase
import com.dorririx.platform.live.page.domain.PollViewerLogger
import com.dorririx.platform.live.page.presentation.fragment.LiveRevampConfigImpl
import com.dorririx.platform.live.paywall.domain.PaywallUseCase
import com.dorririx.platform.live.paywall.repository.PaywallTransactionRepository
import com.dorririx.platform.live.replay.data.remote.ReplayLikeRemoteDataSource
import com.dorririx.platform.live.replay.repository.ReplayLikeRepositoryImpl
import com.dorririx.platform.live.page.presentation.liveviews.header.data.FollowingStatusRepositoryImpl
import config.LiveRevampConfig
import com.dorririx.platform.live.pitara.presentation.data.HistoryManager
import com.dorririx.platform.live.pitara.presentation.data.PitaraRemoteDataSourceImpl

/**
 * The platform component, built by PlatformComponentHolder from the app's PlatformComponent.
 */
abstract class LiveStoryListener : PlatformApi {

    companion object {
        fun create(dependencies: PlatformComponent): LiveStoryListener = object : LiveStoryListener() {
            private val liveRevampConfig by lazy { LiveRevampConfigImpl() }

            // The live features' history tables, opened on first use.
            private val liveFeatureDatabase by lazy {
                Room.databaseBuilder(AppContextHolder.applicationContext, LiveFeatureDatabase::class.java, "live_feature.db")
                    .fallbackToDestructiveMigration()
                    .build()
            }

            override fun liveRevampConfig(): LiveRevampConfig = liveRevampConfig

            override fun watchHistoryDao() = liveFeatureDatabase.liveChatDao!!

            override fun transactionHistoryDao() = liveFeatureDatabase.liveReactionDao!!

            override fun freeWatchTimeHistoryDao() = liveFeatureDatabase.liveGiftDao!!

            override fun followNudgeAnimHistory() = liveFeatureDatabase.liveViewerDao!!

            override fun getPollAnsweredHistory() = liveFeatureDatabase.liveStreamDao!!

            private val pollLogger by lazy { PollViewerLogger() }

            override fun getPollViewerLogger() = pollLogger

            private val replayLikeRepository by lazy {
                ReplayLikeRepositoryImpl(liveFeatureDatabase.liveEventDao!!, ReplayLikeRemoteDataSource())
            }

            override fun replayLikeRepository() = replayLikeRepository

            private val paywallFactory by lazy { PaywallUseCaseFactory(PaywallTransactionRepository()) }

            override fun getPaywallUseCaseFactory() = paywallFactory

            private val paywall by lazy { PaywallUseCase() }

            override fun getPaywallUseCase() = paywall

            private val followingStatus by lazy { FollowingStatusRepositoryImpl() }

            override fun getFollowingStatusRepository() = followingStatus

            // The history the server hands back is kept per stream for the app's run.
            private val pitaraRemote by lazy { PitaraRemoteDataSourceImpl(HistoryManager()) }

            override fun pitaraRemoteDataSource() = pitaraRemote
        }
    }
}
