package dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorririx.creation.fx.model.TransitionModel

/** The TransitionModels stored in TransitionTable, listed by the stage and sub-category they are filed under. */
@Dao
interface TransitionDao {
    @Query("SELECT TransitionTable.* FROM TransitionTable INNER JOIN FxDataStageTable ON TransitionTable.id = FxDataStageTable.fxId WHERE FxDataStageTable.stage = :fxStage AND FxDataStageTable.sub_cat_id = :subCatId")
    fun getFxList(fxStage: String, subCatId: String): LiveData<MutableList<TransitionModel>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(models: List<TransitionModel>)
}
