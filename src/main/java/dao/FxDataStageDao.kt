package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorririx.creation.room.entities.FxDataStage

@Dao
interface FxDataStageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStages(stages: List<FxDataStage>)

    @Query("DELETE FROM FxDataStageTable WHERE stage = :fxStage AND sub_cat_id = :subCatId")
    fun deleteStage(fxStage: String, subCatId: String)
}
