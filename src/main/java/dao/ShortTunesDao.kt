package dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorririx.creation.features.shortTunes.ShortTuneModel

/** The ShortTuneModels stored in ShortTunesTable, listed by the stage and sub-category they are filed under. */
@Dao
interface ShortTunesDao {
    @Query("SELECT ShortTunesTable.* FROM ShortTunesTable INNER JOIN FxDataStageTable ON ShortTunesTable.id = FxDataStageTable.fxId WHERE FxDataStageTable.stage = :fxStage AND FxDataStageTable.sub_cat_id = :subCatId")
    fun getFxList(fxStage: String, subCatId: String): LiveData<MutableList<ShortTuneModel>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(models: List<ShortTuneModel>)
}
