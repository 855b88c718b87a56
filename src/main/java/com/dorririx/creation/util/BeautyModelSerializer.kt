package com.dorririx.creation.util

import com.dorririx.homeImpl.model.BeautyModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/** The beauty panel's models as the JSON text its prefs keep. */
object BeautyModelSerializer {

    private val adapter: JsonAdapter<List<BeautyModel>> = Moshi.Builder().build()
        .adapter(Types.newParameterizedType(List::class.java, BeautyModel::class.java))

    /** Null for no list (beauty turned off). */
    @JvmStatic
    fun serialize(models: List<BeautyModel>?): String? = models?.let { adapter.toJson(it) }

    /** Null when the text is not such a list. */
    @JvmStatic
    fun deserialize(text: String): List<BeautyModel>? = try {
        adapter.fromJson(text)
    } catch (e: Exception) {
        null
    }
}
