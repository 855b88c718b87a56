// Stand-in for Cloud Firestore's FieldValue (firebase-firestore is not served): the two sentinels
// the app writes; the in-process database of FirebaseFirestore.kt resolves them.
package com.google.firebase.firestore

class FieldValue private constructor(private val name: String) {

    override fun toString() = "FieldValue.$name"

    companion object {
        internal val DELETE = FieldValue("delete")
        internal val SERVER_TIMESTAMP = FieldValue("serverTimestamp")

        @JvmStatic
        fun delete(): FieldValue = DELETE

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}
