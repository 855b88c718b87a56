// Stand-in for Cloud Firestore's DocumentReference (firebase-firestore is not served): reads and
// writes one document of the in-process database in FirebaseFirestore.kt.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    val path: String
) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, firestore.read(path)))

    fun set(data: Map<String, Any?>): Task<Void> {
        firestore.write(path, FirebaseFirestore.resolve(emptyMap(), data))
        return Tasks.forResult(null)
    }

    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> {
        val current = if (options.merge) firestore.read(path).orEmpty() else emptyMap()
        firestore.write(path, FirebaseFirestore.resolve(current, data))
        return Tasks.forResult(null)
    }

    /** Like the SDK, fails when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> {
        val current = firestore.read(path)
            ?: return Tasks.forException(FirebaseFirestoreException("NOT_FOUND: No document to update: $path"))
        firestore.write(path, FirebaseFirestore.resolve(current, data))
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void> {
        firestore.write(path, null)
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration {
        var last: Map<String, Any?>? = null
        var first = true
        val watcher: () -> Unit = {
            val now = firestore.read(path)
            if (first || now != last) {
                first = false
                last = now
                listener.onEvent(DocumentSnapshot(this, now), null)
            }
        }
        synchronized(firestore) { firestore.watchers.add(watcher) }
        firestore.post(watcher)
        return object : ListenerRegistration {
            override fun remove() {
                synchronized(firestore) { firestore.watchers.remove(watcher) }
            }
        }
    }

    override fun equals(other: Any?) = other is DocumentReference && other.path == path

    override fun hashCode() = path.hashCode()
}
