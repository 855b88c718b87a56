// Stand-in for Cloud Firestore's DocumentSnapshot, QuerySnapshot and DocumentChange
// (firebase-firestore is not served): what a read of the in-process database returns.
package com.google.firebase.firestore

import com.google.firebase.Timestamp

open class DocumentSnapshot internal constructor(
    val reference: DocumentReference,
    private val fields: Map<String, Any?>?
) {
    val id: String get() = reference.id

    fun exists(): Boolean = fields != null

    /** The fields, or null when the document does not exist. */
    open val data: Map<String, Any?>? get() = fields

    fun get(field: String): Any? = fields?.get(field)

    fun getTimestamp(field: String): Timestamp? = fields?.get(field) as? Timestamp

    fun getString(field: String): String? = fields?.get(field) as? String

    fun getLong(field: String): Long? = (fields?.get(field) as? Number)?.toLong()
}

class QueryDocumentSnapshot internal constructor(reference: DocumentReference, fields: Map<String, Any?>) :
    DocumentSnapshot(reference, fields) {
    /** A document in a query result always exists. */
    override val data: Map<String, Any?> = fields
}

class DocumentChange internal constructor(val type: Type, val document: QueryDocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

class QuerySnapshot internal constructor(
    val documents: List<QueryDocumentSnapshot>,
    val documentChanges: List<DocumentChange>
) : Iterable<QueryDocumentSnapshot> {
    val isEmpty: Boolean get() = documents.isEmpty()

    fun size(): Int = documents.size

    override fun iterator(): Iterator<QueryDocumentSnapshot> = documents.iterator()
}
