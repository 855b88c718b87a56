package dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorririx.creation.fx.model.BgFxModel

/** The BgFxModels stored in BgFxTable, listed by the stage and sub-category they are filed under. */
@Dao
interface BgFxDao {
    @Query("SELECT BgFxTable.* FROM BgFxTable INNER JOIN FxDataStageTable ON BgFxTable.id = FxDataStageTable.fxId WHERE FxDataStageTable.stage = :fxStage AND FxDataStageTable.sub_cat_id = :subCatId")
    fun getFxList(fxStage: String, subCatId: String): LiveData<MutableList<BgFxModel>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(models: List<BgFxModel>)
}
