/*
 * Turns server JSON strings into FX data objects and app-side FX models using Moshi. The
 * polymorphic factory picks the concrete FXDataModel class for each entry, and parseFxData unwraps
 * the BaseResponse envelope to reach FXData. parseAsList works by the requested class: category
 * lists get parent details copied onto their children, while FxModel lists go through toModel and
 * are then filtered against the resource keys in CreationConfig. The shared moshi field is used
 * only for category parsing; the other parsers build their own Moshi instance with the subtype
 * factory on each call.
 */
package com.dorririx.creation.fx.remote

import com.dorririx.creation.features.shortTunes.ShortTuneModel
import com.dorririx.creation.features.shortTunes.ShortTuneModelMeta
import com.dorririx.creation.fx.model.BgFxDataModel
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.BgFxModelMeta
import com.dorririx.creation.fx.model.EffectFxDataModel
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.EffectModelMeta
import com.dorririx.creation.fx.model.FXCategory
import com.dorririx.creation.fx.model.FXDataModel
import com.dorririx.creation.fx.model.FilterFxDataModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.fx.model.FilterModelMeta
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.fx.model.ShortTuneDataModel
import com.dorririx.creation.fx.model.TransitionFxDataModel
import com.dorririx.creation.fx.model.TransitionModel
import com.dorririx.creation.fx.model.TransitionModelMeta
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

object FXResponseParser {

    private val moshi = Moshi.Builder().build()

    // Maps the JSON "type" field to the concrete FXDataModel subtype
    fun buildSubtypeFactory(): JsonAdapter.Factory = PolymorphicJsonAdapterFactory
        .of(FXDataModel::class.java, "type")
        .withSubtype(EffectFxDataModel::class.java, "effects")
        .withSubtype(FilterFxDataModel::class.java, "lutFilters")
        .withSubtype(TransitionFxDataModel::class.java, "transitions")
        .withSubtype(BgFxDataModel::class.java, "background")
        .withSubtype(ShortTuneDataModel::class.java, "shortTunes")

    // Keeps only the models whose required resources are all available in the creation config
    private fun filterSupportedModels(fxDataList: List<FXDataModel>): List<FxModel> =
        fxDataList.asSequence()
            .map {toModel(it)}
            .toList()
            .filter { it.meta.requiredModelResources?.let { resources ->
                CreationConfig.senseTimeConfig.resourceMap?.keys?.containsAll(resources) ?: false } ?: true }

    /**
     * Decodes with an Any adapter for the parameterized envelope type and casts the result; a
     * literal JSON null hits the !! and throws, and only the envelope's data field is returned.
     */
    fun parseFxData(responseData: String): FXApi.FXData {
        val subtypeFactory = buildSubtypeFactory()
        // Giving the full generic type lets Moshi decode the envelope's data field as FXData
        // rather than as a raw map.
        val type = Types.newParameterizedType(BaseResponse::class.java, FXApi.FXData::class.java)
        return (Moshi.Builder()
            .add(subtypeFactory)
            .build()
            .adapter<Any>(type)
            .fromJson(responseData)!! as BaseResponse<FXApi.FXData>).data
    }

    /**
     * Reads a single bare entry with no BaseResponse envelope, choosing its subtype from the
     * "type" field.
     */
    fun parseFxDataModel(responseData: String): FXDataModel {
        val subtypeFactory = buildSubtypeFactory()
        val moshi = Moshi.Builder().add(subtypeFactory).build()
        return moshi.adapter(FXDataModel::class.java).fromJson(responseData)!!
    }

    /**
     * The unchecked cast holds only when T matches the branch taken: FXCategory gives
     * List<FXCategory>, FxModel gives List<FxModel>, and any other class throws
     * IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> parseAsList(responseData: String, clazz: Class<T>): List<T> = when (clazz) {
        FXCategory::class.java -> {
            val type = Types.newParameterizedType(BaseResponse::class.java, FXApi.FXCategoriesData::class.java)
            val categoriesData = (moshi.adapter<Any>(type).fromJson(responseData)!!
                    as BaseResponse<FXApi.FXCategoriesData>)
            val catList = categoriesData.data.fxCatList
            // The categories are changed in place before the same list is returned.
            applyCategoryInfo(catList)
            catList
        }
        FxModel::class.java -> {
            // The raw FXData is dropped, and only the filtered models are returned.
            parseWithModels(responseData).second
        }
        else -> throw IllegalArgumentException("invalid class: $clazz")
    }  as List<T>

    /**
     * Each direct child takes its parent's fxType and uses the parent's id as parentCategoryId;
     * only one level is handled, so grandchildren are not touched.
     */
    private fun applyCategoryInfo(catList: List<FXCategory>) {
        if (catList.isEmpty()) return
        catList.forEach { cat ->
            cat.childCategories.fxCatList.forEach { subCat ->
                subCat.fxType = cat.fxType
                subCat.parentCategoryId = cat.id
            }
        }
    }

    private fun parseWithModels(response: String): Pair<FXApi.FXData, List<FxModel>> {
        val data = parseFxData(response)
        val models = filterSupportedModels(data.fxDataList)
        return Pair(data, models)
    }

    /**
     * Every branch follows the same steps: reuse the entry's meta or create an empty one,
     * overwrite allowedModes and ttlMs from the entry, then build the matching model. When the
     * entry already has a meta, that object is changed in place and shared with the new model. Any
     * other FXDataModel class throws IllegalArgumentException.
     */
    fun toModel(fxDataModel: FXDataModel): FxModel = when (fxDataModel) {
        is EffectFxDataModel -> fxDataModel.run{
            val meta = meta ?: EffectModelMeta()
            meta.allowedModes = allowedModes
            meta.ttlMs = ttlMs

            EffectModel(
                identifier,
                localizedName,
                thumbnailUrl,
                meta,
                serverId,
                trackName,
                label
            )
        }
        is FilterFxDataModel -> fxDataModel.run{
            val meta = meta ?: FilterModelMeta()
            meta.allowedModes = allowedModes
            meta.ttlMs = ttlMs
            FilterModel(
                identifier,
                localizedName,
                thumbnailUrl,
                meta,
                serverId,
                trackName,
                label
            )
        }
        is TransitionFxDataModel -> fxDataModel.run{
            val meta = meta ?: TransitionModelMeta()
            meta.allowedModes = allowedModes
            meta.ttlMs = ttlMs
            TransitionModel(
                identifier,
                localizedName,
                thumbnailUrl,
                meta,
                serverId,
                trackName,
                label
            )
        }
        is BgFxDataModel -> fxDataModel.run{
            val meta = getMeta() ?: BgFxModelMeta()
            meta.allowedModes = allowedModes
            meta.ttlMs = ttlMs
            BgFxModel(
                identifier,
                localizedName,
                thumbnailUrl,
                meta,
                serverId,
                trackName,
                label
            )
        }
        is ShortTuneDataModel -> fxDataModel.run{
            val meta = meta ?: ShortTuneModelMeta()
            meta.allowedModes = allowedModes
            meta.ttlMs = ttlMs
            ShortTuneModel(
                identifier,
                localizedName,
                thumbnailUrl,
                meta,
                serverId,
                trackName,
                label
            )
        }
        else -> throw IllegalArgumentException("invalid fxModelType: ${fxDataModel.type}")
    }
}
