package app.fragment

import androidx.fragment.app.FragmentTransaction

/**
 * Commits fragment transactions where the state may already be saved.
 */
object TransactionUtils {

    /**
     * Commits the transaction; an IllegalStateException (state already saved) drops it quietly.
     */
    @JvmStatic
    fun executePendingSafely(transaction: FragmentTransaction) {
        try {
            transaction.commit()
        } catch (e: IllegalStateException) {
        }
    }
}
