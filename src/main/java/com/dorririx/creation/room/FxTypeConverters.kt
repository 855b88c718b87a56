package com.dorririx.creation.room

import androidx.room.TypeConverter
import com.dorririx.creation.features.shortTunes.ShortTuneModelMeta
import com.dorririx.creation.fx.model.BgFxModelMeta
import com.dorririx.creation.fx.model.EffectModelMeta
import com.dorririx.creation.fx.model.FilterModelMeta
import com.dorririx.creation.fx.model.TransitionModelMeta
import com.dorririx.creation.fx.remote.FXApi
import com.squareup.moshi.Moshi

/**
 * Stores the fx metas and a category's sub-categories as their server JSON, in TEXT columns.
 */
class FxTypeConverters {
    private val moshi = Moshi.Builder().build()

    @TypeConverter
    fun fromSubCategories(value: FXApi.FXSubCategoriesData): String =
        moshi.adapter(FXApi.FXSubCategoriesData::class.java).toJson(value)

    @TypeConverter
    fun toSubCategories(json: String): FXApi.FXSubCategoriesData =
        moshi.adapter(FXApi.FXSubCategoriesData::class.java).fromJson(json)!!

    @TypeConverter
    fun fromEffectMeta(value: EffectModelMeta): String = moshi.adapter(EffectModelMeta::class.java).toJson(value)

    @TypeConverter
    fun toEffectMeta(json: String): EffectModelMeta = moshi.adapter(EffectModelMeta::class.java).fromJson(json)!!

    @TypeConverter
    fun fromFilterMeta(value: FilterModelMeta): String = moshi.adapter(FilterModelMeta::class.java).toJson(value)

    @TypeConverter
    fun toFilterMeta(json: String): FilterModelMeta = moshi.adapter(FilterModelMeta::class.java).fromJson(json)!!

    @TypeConverter
    fun fromTransitionMeta(value: TransitionModelMeta): String =
        moshi.adapter(TransitionModelMeta::class.java).toJson(value)

    @TypeConverter
    fun toTransitionMeta(json: String): TransitionModelMeta =
        moshi.adapter(TransitionModelMeta::class.java).fromJson(json)!!

    @TypeConverter
    fun fromBgFxMeta(value: BgFxModelMeta): String = moshi.adapter(BgFxModelMeta::class.java).toJson(value)

    @TypeConverter
    fun toBgFxMeta(json: String): BgFxModelMeta = moshi.adapter(BgFxModelMeta::class.java).fromJson(json)!!

    @TypeConverter
    fun fromShortTuneMeta(value: ShortTuneModelMeta): String =
        moshi.adapter(ShortTuneModelMeta::class.java).toJson(value)

    @TypeConverter
    fun toShortTuneMeta(json: String): ShortTuneModelMeta =
        moshi.adapter(ShortTuneModelMeta::class.java).fromJson(json)!!
}
