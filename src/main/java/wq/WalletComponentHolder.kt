package wq

import android.content.Context
import com.dorririx.platform.gifting.LiveGiftCoinManager
import reminderdao.PrefsRemindMeDao
import reminderdao.RemindMeDao

/**
 * The viewer's coin wallet as the live screens share it: the last coin balance the live server
 * reported (CoinBalanceRemoteSource), unknown (null) until one is fetched or a spend updates it.
 */
object WalletComponentHolder {
    val walletStore: WalletStore = WalletStore()
}

/** The balance is LiveGiftCoinManager's, the one the gift server's answers update. */
class WalletStore {
    val balance: Long?
        get() = LiveGiftCoinManager.coinBalance.takeIf { LiveGiftCoinManager.isBalanceLoaded }

    fun updateBalance(balance: Long) {
        LiveGiftCoinManager.setCoinBalance(balance)
    }

    /** The upcoming streams the viewer is reminded of (the trailer preview's remind button). */
    fun remindMeDao(context: Context): RemindMeDao = PrefsRemindMeDao(context)
}
