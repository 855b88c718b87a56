package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorririx.creation.room.entities.FxCategoryStage

@Dao
interface FxCategoryStageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertStages(stages: List<FxCategoryStage>)

    @Query("DELETE FROM FxCategoryStageTable WHERE stage = :fxStage")
    fun deleteStage(fxStage: String)
}
