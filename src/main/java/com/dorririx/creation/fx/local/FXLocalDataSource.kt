/*
 * Local store for FX categories and FX lists, backed by two databases. Category reads, saves and
 * deletes go through FxCategoryDao, and the saves and deletes also hand it the stage DAO. FX lists
 * are read, saved and deleted through FxCategoryRepository, keyed by stage, sub-category id and FX
 * type. Creating an instance empties the creation database in the background.
 */
package com.dorririx.creation.fx.local

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorririx.creation.fx.FxLocalDataSource
import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.fx.remote.ScoreData
import com.dorririx.creation.room.CreationDatabase
import com.dorririx.creation.room.FxDatabase
import dao.FxCategoryDao
import dao.FxCategoryStageDao
import fxstore.FxCategoryRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FXLocalDataSource(context: Context) :
    FxLocalDataSource {

    /**
     * Only the init block uses this database, to clear it.
     */
    private val database = CreationDatabase.getDatabase(context.applicationContext)
    private var sourceLiveData = MutableLiveData<Pair<String, ScoreData>>().apply { value = null }
    private val fxDatabase: FxDatabase = FxDatabase.getDatabase(context.applicationContext)
    private val fxDao: FxCategoryDao = fxDatabase.getFxCategoryDao()
    private val categoryDao: FxCategoryStageDao = fxDatabase.getFxCategoryStageDao()
    private val fxRepository: FxCategoryRepository = FxCategoryRepository(fxDatabase)


    init {
        // Clears the creation database on the IO dispatcher once, when this source is created. The scope is
        // not stored, so nothing here can cancel the job.
        CoroutineScope(Dispatchers.IO).launch {
            // The constructor returns before this finishes, so calls made right after construction
            // may run before or after the tables are cleared.
            database.clearAllTables()
        }
    }

    override fun saveCategories(fxCatList: MutableList<FXCategory>, fxStage: String) {
        // Both saves and deletes pass categoryDao into fxDao, so fxDao itself drives the stage DAO
        // within the same call.
        fxDao.saveCategories(categoryDao,fxCatList, fxStage)
    }

    /**
     * Returns the repository's LiveData directly; the same stage, subCatId and fxType triple is
     * the key used by saveFxList and deleteFxList.
     */
    override fun getFxList(fxStage: String, subCatId: String, fxType: String): LiveData<MutableList<FxModel>> {
        return fxRepository.getFxList(fxStage,subCatId,fxType)
    }

    override fun deleteCategories(fxStage: String) {
        fxDao.deleteCategories(categoryDao,fxStage)
    }

    override fun getCategories(fxStage: String): LiveData<MutableList<FXCategory>> {
        return fxDao.getCategories(fxStage)
    }

    override fun deleteFxList(fxStage: String, subCatId: String, fxType: String) {
        fxRepository.deleteFxList(fxStage,subCatId,fxType)
    }

    override fun saveFxList(
        fxDataList: List<FxModel>,
        fxStage: String,
        subCatId: String,
        fxType: String
    ) {
        fxRepository.saveFxList(fxDataList,fxStage,subCatId,fxType)
    }


}
