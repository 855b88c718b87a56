// Stand-in for Firebase Cloud Storage's StorageMetadata (firebase-storage is not served).
package com.google.firebase.storage

class StorageMetadata private constructor() {
    class Builder {
        fun build(): StorageMetadata = StorageMetadata()
    }
}
