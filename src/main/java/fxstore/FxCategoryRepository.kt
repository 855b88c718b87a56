package fxstore

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.dorririx.creation.features.shortTunes.ShortTuneModel
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.fx.model.TransitionModel
import com.dorririx.creation.room.FxDatabase
import com.dorririx.creation.room.entities.FxDataStage

/**
 * The fx items of one type (the server's "effects", "lutFilters", "transitions", "background" or
 * "shortTunes") stored under a stage and a sub-category.
 */
class FxCategoryRepository(private val fxDatabase: FxDatabase) {

    fun getFxList(fxStage: String, subCatId: String, fxType: String): LiveData<MutableList<FxModel>> {
        val list: LiveData<out List<FxModel>> = when (fxType) {
            TYPE_EFFECTS -> fxDatabase.getEffectDao().getFxList(fxStage, subCatId)
            TYPE_FILTERS -> fxDatabase.getFilterDao().getFxList(fxStage, subCatId)
            TYPE_TRANSITIONS -> fxDatabase.getTransitionDao().getFxList(fxStage, subCatId)
            TYPE_BACKGROUND -> fxDatabase.getBgFxDao().getFxList(fxStage, subCatId)
            TYPE_SHORT_TUNES -> fxDatabase.getShortTunesDao().getFxList(fxStage, subCatId)
            else -> throw IllegalArgumentException("unknown fx type: $fxType")
        }
        return list.map { it.toMutableList() }
    }

    /** Stores the items and files them under the stage and sub-category, in one transaction. */
    fun saveFxList(fxDataList: List<FxModel>, fxStage: String, subCatId: String, fxType: String) {
        fxDatabase.runInTransaction {
            when (fxType) {
                TYPE_EFFECTS -> fxDatabase.getEffectDao().insertAll(fxDataList.filterIsInstance<EffectModel>())
                TYPE_FILTERS -> fxDatabase.getFilterDao().insertAll(fxDataList.filterIsInstance<FilterModel>())
                TYPE_TRANSITIONS -> fxDatabase.getTransitionDao().insertAll(fxDataList.filterIsInstance<TransitionModel>())
                TYPE_BACKGROUND -> fxDatabase.getBgFxDao().insertAll(fxDataList.filterIsInstance<BgFxModel>())
                TYPE_SHORT_TUNES -> fxDatabase.getShortTunesDao().insertAll(fxDataList.filterIsInstance<ShortTuneModel>())
                else -> throw IllegalArgumentException("unknown fx type: $fxType")
            }
            fxDatabase.getFxDataStageDao().insertStages(fxDataList.map { FxDataStage(it.id, subCatId, fxStage) })
        }
    }

    /** Unfiles the stage's sub-category; the items stay stored for other stages. */
    fun deleteFxList(fxStage: String, subCatId: String, fxType: String) {
        fxDatabase.getFxDataStageDao().deleteStage(fxStage, subCatId)
    }

    companion object {
        const val TYPE_EFFECTS = "effects"
        const val TYPE_FILTERS = "lutFilters"
        const val TYPE_TRANSITIONS = "transitions"
        const val TYPE_BACKGROUND = "background"
        const val TYPE_SHORT_TUNES = "shortTunes"
    }
}
