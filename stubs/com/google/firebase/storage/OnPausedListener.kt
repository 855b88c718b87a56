// Stand-in for Firebase Cloud Storage's OnPausedListener (firebase-storage is not served).
package com.google.firebase.storage

fun interface OnPausedListener<T> {
    fun onPaused(snapshot: T)
}
