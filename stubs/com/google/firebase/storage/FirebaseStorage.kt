// Stand-in for Firebase Cloud Storage (com.google.firebase:firebase-storage), which Maven Central
// does not serve. No storage server is reachable: every upload ends in failure.
package com.google.firebase.storage

import com.google.firebase.FirebaseApp

class FirebaseStorage private constructor(private val bucket: String) {

    val reference: StorageReference
        get() = StorageReference(bucket, "")

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseStorage =
            FirebaseStorage(FirebaseApp.getInstance().options.storageBucket.orEmpty())
    }
}
