package com.dorririx.common.utils

import androidx.fragment.app.FragmentTransaction

object FragmentTransactions {

    /** Commits even after the host saved its state, when a plain commit would throw. */
    fun commitSafely(transaction: FragmentTransaction) {
        transaction.commitAllowingStateLoss()
    }
}
