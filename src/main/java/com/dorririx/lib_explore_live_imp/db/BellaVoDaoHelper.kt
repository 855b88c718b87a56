/*
 * Wraps the generated BellaVo database queries in suspend functions that read, delete and insert
 * stored explore pages, each running on Dispatchers.Default. The factory's driver opens the
 * database once at construction, and every method shares that single queries object. Reads map
 * each row through newPage into a BellaVoDBPage. insertPage stores a page under its section id
 * joined to its page id. It skips the page when that key is already present, and gives a new page
 * a position equal to the count its section query returns.
 */
package com.dorririx.lib_explore_live_imp.db

import bellavo.db.BellaVoDBPage
import app.bellavo.db.BellaVoDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BellaVoDaoHelper(dataBaseDBFactory: SqlDriverFactory) {

    private val database = BellaVoDatabase.Companion.invoke(dataBaseDBFactory.createDriver())
    private val queries = database.bellaVoDatabaseQueries


    private fun newPage(
        pageId: String,
        sectionId: String,
        current: Long,
        det: String,
        block: String,
        next: String?
    ): BellaVoDBPage =
        BellaVoDBPage(pageId, sectionId, current, det, block, next)

    /**
     * Rows arrive as separate column values and are rebuilt into BellaVoDBPage through newPage,
     * the same mapper the other two reads use.
     */
    suspend fun getAllBellaVoPages(): List<BellaVoDBPage> {
        return withContext(Dispatchers.Default) {
            queries.getAllBellaVoPages { pageId, sectionId, current, det, block, next ->
                newPage(pageId, sectionId, current, det, block, next)
            }.executeAsList()
        }
    }

    suspend fun getBellaVoPageFor(sectionId: String, current: Long): List<BellaVoDBPage> {
        return withContext(Dispatchers.Default) {
            queries.getBellaVoPageForSectionAndIndex(sectionId, current) { pageId, sectionId, current, det, block, next ->
                newPage(pageId, sectionId, current, det, block, next)
            }.executeAsList()
        }
    }

    suspend fun getBellaVoPageForPageId(pageId: String): List<BellaVoDBPage> {
        return withContext(Dispatchers.Default) {
            queries.getBellaVoPageForPageID(pageId) { pageId, sectionId, current, det, block, next ->
                newPage(pageId, sectionId, current, det, block, next)
            }.executeAsList()
        }
    }

    suspend fun deleteAllPagesOfSection(sectionId: String) {
        withContext(Dispatchers.Default) {
            queries.deleteAllPagesForSectionId(sectionId)
        }
    }

    suspend fun deleteAllStoredPages() {
        withContext(Dispatchers.Default) {
            queries.deleteAllStoredPages()
        }
    }

    suspend fun insertPage(page: BellaVoDBPage) {
        withContext(Dispatchers.Default) {
            // Stored pages are keyed by section id followed by page id
            val pageId = page.sectionId + page.pageId
            // Checking the combined key first means inserting the same section and page twice
            // stores only one row.
            getBellaVoPageForPageId(pageId).run {
                if (isEmpty()) {
                    // The new page's position is the number of pages already stored for the section
                    val currentPageIds = queries.getAllPagesCountForSectionId(page.sectionId).executeAsOneOrNull() ?: 0L
                    // Positions start at 0. With three pages already counted for the section, the
                    // new page gets position 3, and a null count also gives 0.
                    queries.insertBellaVoPage(
                        pageId,
                        page.sectionId,
                        currentPageIds,
                        page.det,
                        page.block,
                        page.next
                    )
                }
            }
        }
    }
}
