/*
 * Wraps the palette DAO from the app database, with suspend methods to insert, list and update
 * channel responses and to unlock discover items.
 */
package com.dorririx.palette

import app.modules.storage.PaletteDao
import com.dorririx.core.kotlinExtensions.getAppContext
import com.dorririx.database.DBUtils.AppDatabase
import com.dorririx.storyNavigation.model.ChannelResponseModel
import com.dorririx.storyNavigation.model.DiscoverItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaletteLocalDataSource {

    private val paletteDao: PaletteDao

    /**
     * The DAO is fetched once per instance, at construction, from the database singleton.
     */
    init {
        com.google.gson.e()
        val db = AppDatabase.getInstance(getAppContext())
        paletteDao = db.eventDao()
    }

    suspend fun insertItem(event: ChannelResponseModel) {
        paletteDao.insert(event)
    }

    suspend fun getAllItems(): List<ChannelResponseModel> = paletteDao.getAll()

    suspend fun updateItem(event: ChannelResponseModel) {
        paletteDao.update(event)
    }

    suspend fun unlock(discoverItemModelIds: List<String>) {
        // Unlike the other methods, this one switches to IO itself; all ids are inserted as
        // DiscoverItemEntity with false before each is unlocked by id, and an empty list does
        // nothing.
        withContext(Dispatchers.IO){
            paletteDao.insertDiscoverItems(discoverItemModelIds.map { DiscoverItemEntity(it, false) })
            discoverItemModelIds.forEach { paletteDao.unlockById(it) }
        }
    }

}
