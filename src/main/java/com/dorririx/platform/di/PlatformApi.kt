package com.dorririx.platform.di

import com.dorririx.platform.domain.usecases.PaywallUseCaseFactory
import com.dorririx.platform.live.paywall.domain.PaywallUseCase
import com.dorririx.platform.live.pitara.presentation.data.PitaraRemoteDataSource
import com.dorririx.platform.live.replay.repository.ReplayLikeRepository
import com.dorririx.platform.live.page.presentation.liveviews.header.data.FollowingStatusRepository
import config.LiveRevampConfig
import dao.FreeWatchTimeHistoryDao
import dao.TransactionHistoryDao
import history.NudgeAnimHistoryStore
import pollhistory.PollAnsweredHistoryDao
import com.dorririx.platform.live.page.domain.PollViewerLogger
import watchhistory.WatchHistoryDao

/**
 * What the platform component offers to the rest of the app.
 */
interface PlatformApi {
    fun liveRevampConfig(): LiveRevampConfig

    fun watchHistoryDao(): WatchHistoryDao

    fun transactionHistoryDao(): TransactionHistoryDao

    fun freeWatchTimeHistoryDao(): FreeWatchTimeHistoryDao

    fun followNudgeAnimHistory(): NudgeAnimHistoryStore

    fun getPollAnsweredHistory(): PollAnsweredHistoryDao

    fun getPollViewerLogger(): PollViewerLogger

    fun replayLikeRepository(): ReplayLikeRepository

    fun getPaywallUseCaseFactory(): PaywallUseCaseFactory

    fun getPaywallUseCase(): PaywallUseCase

    fun getFollowingStatusRepository(): FollowingStatusRepository

    /** The live server's pitara call (PitaraViewModel redeems through it). */
    fun pitaraRemoteDataSource(): PitaraRemoteDataSource
}
