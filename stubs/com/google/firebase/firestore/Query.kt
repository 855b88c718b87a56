// Stand-in for Cloud Firestore's Query and CollectionReference (firebase-firestore is not
// served): filters, orders and limits the documents of one collection of the in-process database
// in FirebaseFirestore.kt, comparing values in Firestore's type order.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.util.UUID

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<(Map<String, Any?>) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val limit: Long? = null,
    private val startAfter: List<Any?>? = null,
    private val startAfterPath: String? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun copy(
        filters: List<(Map<String, Any?>) -> Boolean> = this.filters,
        orders: List<Pair<String, Direction>> = this.orders,
        limit: Long? = this.limit,
        startAfter: List<Any?>? = this.startAfter,
        startAfterPath: String? = this.startAfterPath
    ) = Query(firestore, collectionPath, filters, orders, limit, startAfter, startAfterPath)

    fun orderBy(field: String): Query = orderBy(field, Direction.ASCENDING)

    fun orderBy(field: String, direction: Direction): Query = copy(orders = orders + (field to direction))

    fun limit(limit: Long): Query = copy(limit = limit)

    fun whereEqualTo(field: String, value: Any?): Query =
        copy(filters = filters + { fields -> compare(fields[field], value) == 0 })

    fun whereIn(field: String, values: List<Any?>): Query =
        copy(filters = filters + { fields -> values.any { compare(fields[field], it) == 0 } })

    fun startAfter(vararg fieldValues: Any?): Query = copy(startAfter = fieldValues.toList(), startAfterPath = null)

    /** Starts after the given document: its values of the order fields, then its path. */
    fun startAfter(snapshot: DocumentSnapshot): Query =
        copy(startAfter = orders.map { snapshot.get(it.first) }, startAfterPath = snapshot.reference.path)

    internal fun results(): List<QueryDocumentSnapshot> {
        val ordered = firestore.children(collectionPath)
            .filter { (_, fields) -> filters.all { it(fields) } && orders.all { fields.containsKey(it.first) } }
            .sortedWith { a, b -> compareDocuments(a.second, b.second).takeIf { it != 0 } ?: a.first.compareTo(b.first) }
        val afterCursor = startAfter?.let { cursor ->
            ordered.filter { (path, fields) ->
                val c = compareToCursor(fields, cursor)
                c > 0 || (c == 0 && startAfterPath != null && path > startAfterPath)
            }
        } ?: ordered
        val limited = limit?.let { afterCursor.take(it.toInt()) } ?: afterCursor
        return limited.map { (path, fields) -> QueryDocumentSnapshot(DocumentReference(firestore, path), fields) }
    }

    private fun compareDocuments(a: Map<String, Any?>, b: Map<String, Any?>): Int {
        for ((field, direction) in orders) {
            val c = compare(a[field], b[field])
            if (c != 0) return if (direction == Direction.DESCENDING) -c else c
        }
        return 0
    }

    private fun compareToCursor(fields: Map<String, Any?>, cursor: List<Any?>): Int {
        orders.zip(cursor).forEach { (order, value) ->
            val c = compare(fields[order.first], value)
            if (c != 0) return if (order.second == Direction.DESCENDING) -c else c
        }
        return 0
    }

    fun get(): Task<QuerySnapshot> =
        Tasks.forResult(results().let { docs -> QuerySnapshot(docs, docs.map { DocumentChange(DocumentChange.Type.ADDED, it) }) })

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration {
        var last: Map<String, Map<String, Any?>>? = null
        val watcher: () -> Unit = {
            val docs = results()
            val now = docs.associate { it.reference.path to it.data }
            val before = last
            if (before == null || before != now) {
                val changes = docs.mapNotNull { doc ->
                    when (val old = before?.get(doc.reference.path)) {
                        null -> DocumentChange(DocumentChange.Type.ADDED, doc)
                        doc.data -> null
                        else -> DocumentChange(DocumentChange.Type.MODIFIED, doc).takeIf { old != doc.data }
                    }
                } + before.orEmpty().filterKeys { it !in now }.map { (path, fields) ->
                    DocumentChange(DocumentChange.Type.REMOVED, QueryDocumentSnapshot(DocumentReference(firestore, path), fields))
                }
                last = now
                listener.onEvent(QuerySnapshot(docs, changes), null)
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

    internal companion object {
        /** Firestore's order: null, booleans, numbers, timestamps, strings, then anything else. */
        private fun rank(value: Any?): Int = when (value) {
            null -> 0
            is Boolean -> 1
            is Number -> 2
            is Timestamp -> 3
            is String -> 4
            else -> 5
        }

        fun compare(a: Any?, b: Any?): Int {
            val ra = rank(a)
            val rb = rank(b)
            if (ra != rb) return ra.compareTo(rb)
            return when (a) {
                is Boolean -> a.compareTo(b as Boolean)
                is Number -> a.toDouble().compareTo((b as Number).toDouble())
                is Timestamp -> a.compareTo(b as Timestamp)
                is String -> a.compareTo(b as String)
                else -> if (a == b) 0 else a.toString().compareTo(b.toString())
            }
        }
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, val path: String) :
    Query(firestore, path) {

    val id: String get() = path.substringAfterLast('/')

    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$path/$documentPath")

    /** A new document with a random id, as the SDK gives. */
    fun document(): DocumentReference = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val reference = document()
        reference.set(data)
        return Tasks.forResult(reference)
    }
}
