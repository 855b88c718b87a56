package dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorririx.creation.fx.model.FilterModel

/** The FilterModels stored in FilterTable, listed by the stage and sub-category they are filed under. */
@Dao
interface FilterDao {
    @Query("SELECT FilterTable.* FROM FilterTable INNER JOIN FxDataStageTable ON FilterTable.id = FxDataStageTable.fxId WHERE FxDataStageTable.stage = :fxStage AND FxDataStageTable.sub_cat_id = :subCatId")
    fun getFxList(fxStage: String, subCatId: String): LiveData<MutableList<FilterModel>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(models: List<FilterModel>)
}
