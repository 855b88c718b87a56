package com.dorririx.core.firebase

import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

/**
 * The app's storage bucket: the root reference uploads go under, and the host its public URLs
 * start with.
 */
object GcsStorageHolder {

    val storageReference: StorageReference
        get() = FirebaseStorage.getInstance().reference

    val storageHost: String
        get() = "storage.googleapis.com/" + storageReference.bucket
}
