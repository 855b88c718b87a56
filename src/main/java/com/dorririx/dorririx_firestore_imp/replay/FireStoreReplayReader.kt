/*
 * Declares a reader whose only state is a private lambda that does nothing.
 */
package com.dorririx.dorririx_firestore_imp.replay

class FireStoreReplayReader {

    private val authListener: () -> Unit = {}
}
