/*
 * Connects navigation widgets to shared data sources. Lifecycle events, follow toggles and coin
 * balance refreshes run as coroutines on the injected scope, so each call returns before the work
 * completes. Follow analytics go straight to the optional logger. The balance is read from the
 * wallet store in WalletComponentHolder.
 */
package com.dorririx.platform.navigation.domain.datalistener

import android.content.Context
import com.dorririx.platform.base.extentions.checkForNull
import com.dorririx.platform.base.extentions.invert
import com.dorririx.core.source.FollowDataSource
import com.dorririx.platform.gifting.CoinBalanceRemoteSource
import com.dorririx.platform.navigation.domain.NavigationLogger
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ts.NavigationUseCase
import wq.WalletComponentHolder

abstract class NavigationDataListenerImp(
    private val scope: CoroutineScope,
    private val navigationLogger: NavigationLogger?,
    private val navigationUseCase: NavigationUseCase
) {
    fun sendViewLifeCycleUpdate(
        position: Int? = null,
        widgetViewLifecycle: WidgetViewLifecycle
    ) {
        // The event reaches the lifecycle channel only after this launched coroutine runs, so
        // emission order between calls depends on the scope.
        scope.launch {
            navigationUseCase.lifecycleChannel.emitLifecycle(position, widgetViewLifecycle)
        }
    }

    fun toggleFollow(
        context: Context,
        userId: String?,
        toFollow: Boolean?,
        cohortType: String?
    ) {
        scope.launch {
            // The flag sent is toFollow passed through checkForNull and invert, not the raw
            // argument.
            FollowDataSource.followUnfollowUser(
                context = context,
                userId = userId,
                toFollow = toFollow.checkForNull.invert(),
                cohortType = cohortType
            )
        }
    }

    fun logFollowEvent(userId: String?, followMode: String?, cohortType: Int?, action: String) {
        // With no logger, the safe call makes this a no-op.
        navigationLogger?.trackFollowClickedEvent(
            userId = userId,
            followMode = followMode,
            cohortType = cohortType,
            action = action
        )
    }

    /**
     * Reads 0 when the store or its balance is null, so an empty wallet and an unloaded one look
     * the same.
     */
    val coinBalance: Long
        get() = WalletComponentHolder.walletStore?.balance ?: 0L

    fun updateCoinBalanceIfRequired() {
        scope.launch {
            // Both guards run inside the coroutine, so a stored balance or an in-flight fetch ends
            // the job before any request.
            if (WalletComponentHolder.walletStore?.balance != null) return@launch
            if (CoinBalanceRemoteSource.isLoading) return@launch
            // A null fetch result leaves the store unchanged.
            CoinBalanceRemoteSource.fetchBalance()?.let {
                WalletComponentHolder.walletStore?.updateBalance(it)
            }
        }
    }
}
