package dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorririx.creation.fx.model.EffectModel

/** The EffectModels stored in EffectTable, listed by the stage and sub-category they are filed under. */
@Dao
interface EffectDao {
    @Query("SELECT EffectTable.* FROM EffectTable INNER JOIN FxDataStageTable ON EffectTable.id = FxDataStageTable.fxId WHERE FxDataStageTable.stage = :fxStage AND FxDataStageTable.sub_cat_id = :subCatId")
    fun getFxList(fxStage: String, subCatId: String): LiveData<MutableList<EffectModel>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(models: List<EffectModel>)
}
