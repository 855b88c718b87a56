// Stand-in for Firebase Cloud Storage's StorageReference (firebase-storage is not served).
package com.google.firebase.storage

import android.net.Uri

class StorageReference internal constructor(val bucket: String, val path: String) {

    fun child(pathString: String): StorageReference =
        StorageReference(bucket, path.trimEnd('/') + "/" + pathString.trimStart('/'))

    fun putFile(uri: Uri, metadata: StorageMetadata, existingUploadUri: Uri?): UploadTask =
        UploadTask(this, uri).also { it.start() }
}
