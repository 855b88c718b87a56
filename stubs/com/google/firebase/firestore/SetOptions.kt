// Stand-in for Cloud Firestore's SetOptions (firebase-firestore is not served): merge() keeps the
// fields a set() does not name.
package com.google.firebase.firestore

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}
