package wq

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
}
