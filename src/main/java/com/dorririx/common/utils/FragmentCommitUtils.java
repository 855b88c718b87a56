package com.dorririx.common.utils;

import androidx.fragment.app.FragmentTransaction;

public class FragmentCommitUtils {

    /**
     * Only IllegalStateException is swallowed; other exceptions still reach the caller.
     */
    public static void safeCommit(FragmentTransaction fragmentTransaction) {

        try {
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            // a transaction that cannot be committed is dropped
        }
    }
}
