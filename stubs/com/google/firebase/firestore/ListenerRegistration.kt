// Stand-in for Cloud Firestore's ListenerRegistration and EventListener (firebase-firestore is
// not served).
package com.google.firebase.firestore

interface ListenerRegistration {
    fun remove()
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}
