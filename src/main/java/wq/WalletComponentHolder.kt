package wq

import android.content.Context
import reminderdao.PrefsRemindMeDao
import reminderdao.RemindMeDao

/**
 * The viewer's coin wallet as the live screens share it: the last coin balance the live server
 * reported (CoinBalanceRemoteSource), unknown (null) until one is fetched or a spend updates it.
 */
object WalletComponentHolder {
    val walletStore: WalletStore = WalletStore()
}

class WalletStore {
    var balance: Long? = null
        private set

    fun updateBalance(balance: Long) {
        this.balance = balance
    }

    /** The upcoming streams the viewer is reminded of (the trailer preview's remind button). */
    fun remindMeDao(context: Context): RemindMeDao = PrefsRemindMeDao(context)
}
