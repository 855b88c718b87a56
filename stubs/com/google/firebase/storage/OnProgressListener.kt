// Stand-in for Firebase Cloud Storage's OnProgressListener (firebase-storage is not served).
package com.google.firebase.storage

fun interface OnProgressListener<T> {
    fun onProgress(snapshot: T)
}
