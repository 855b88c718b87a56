// Stand-in for Firebase Cloud Storage (com.google.firebase:firebase-storage), which Maven Central
// does not serve. No storage server is reachable: the bucket is kept in this process (object
// path -> bytes), shared by every reference, for as long as the process runs.
package com.google.firebase.storage

import com.google.firebase.FirebaseApp
import java.util.concurrent.ConcurrentHashMap

class FirebaseStorage private constructor(private val bucket: String) {

    val reference: StorageReference
        get() = StorageReference(bucket, "")

    companion object {
        /** The stored objects, by bucket and path ("bucket/image/a.jpg"). */
        internal val objects = ConcurrentHashMap<String, ByteArray>()

        @JvmStatic
        fun getInstance(): FirebaseStorage =
            FirebaseStorage(FirebaseApp.getInstance().options.storageBucket.orEmpty())
    }
}
