/*
 * Returns the allQueries list of the database's userQueries, in the list-supplier shape
 * notifyQueries accepts.
 */
package com.dorririx.lib_buzz_imp.sqldelight.libbuzzimp

import com.squareup.sqldelight.Query

internal class DeleteEntryNotifier(
    private val queries: ViewedContentQueriesImpl
) : () -> List<Query<*>> {

    override fun invoke(): List<Query<*>> {
        return queries.database.userQueries.allQueries
    }
}
