// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which Maven Central does
// not serve. There is no Firestore server here: the database lives in this process, shared by
// every client of the app on this machine, so what one writes the others read and their snapshot
// listeners hear (delivered on the main thread, as the SDK does). Only the members the app calls.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.Timestamp
import java.util.concurrent.ConcurrentHashMap

class FirebaseFirestore private constructor() {

    /** Documents by path ("a/b/c/d"), with their fields. */
    internal val documents = LinkedHashMap<String, Map<String, Any?>>()

    internal val watchers = mutableListOf<() -> Unit>()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    fun document(documentPath: String): DocumentReference = DocumentReference(this, documentPath)

    internal fun read(path: String): Map<String, Any?>? = synchronized(this) { documents[path] }

    internal fun children(collectionPath: String): List<Pair<String, Map<String, Any?>>> = synchronized(this) {
        documents.filterKeys { it.substringBeforeLast('/') == collectionPath }.map { it.key to it.value }
    }

    internal fun write(path: String, fields: Map<String, Any?>?) {
        synchronized(this) {
            if (fields == null) documents.remove(path) else documents[path] = fields
        }
        post { synchronized(this) { watchers.toList() }.forEach { it() } }
    }

    internal fun post(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    companion object {
        private val instances = ConcurrentHashMap<String, FirebaseFirestore>()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseFirestore = instances.getOrPut(app.name) { FirebaseFirestore() }

        /** Resolves FieldValue sentinels against what the document holds now. */
        internal fun resolve(current: Map<String, Any?>, changes: Map<String, Any?>): Map<String, Any?> {
            val result = LinkedHashMap(current)
            for ((key, value) in changes) {
                when (value) {
                    FieldValue.DELETE -> result.remove(key)
                    FieldValue.SERVER_TIMESTAMP -> result[key] = Timestamp.now()
                    is Int -> result[key] = value.toLong()
                    else -> result[key] = value
                }
            }
            return result
        }
    }
}
