package dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.room.entities.FxCategoryStage

/**
 * The fx categories stored per stage. A stage's categories are replaced as a whole.
 */
@Dao
abstract class FxCategoryDao {

    @Query("SELECT FxCategoryTable.* FROM FxCategoryTable INNER JOIN FxCategoryStageTable ON FxCategoryTable.id = FxCategoryStageTable.cat_id WHERE FxCategoryStageTable.stage = :fxStage")
    abstract fun getCategories(fxStage: String): LiveData<MutableList<FXCategory>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCategories(categories: List<FXCategory>)

    @Query("DELETE FROM FxCategoryTable WHERE id IN (SELECT cat_id FROM FxCategoryStageTable WHERE stage = :fxStage)")
    abstract fun deleteCategoriesOfStage(fxStage: String)

    /** The stage's categories become the given ones, in one transaction. */
    @Transaction
    open fun saveCategories(stageDao: FxCategoryStageDao, categories: MutableList<FXCategory>, fxStage: String) {
        deleteCategoriesOfStage(fxStage)
        insertCategories(categories)
        stageDao.insertStages(categories.map { FxCategoryStage(it.id, fxStage) })
    }

    /** Removes the stage's categories and their stage rows. */
    @Transaction
    open fun deleteCategories(stageDao: FxCategoryStageDao, fxStage: String) {
        deleteCategoriesOfStage(fxStage)
        stageDao.deleteStage(fxStage)
    }
}
