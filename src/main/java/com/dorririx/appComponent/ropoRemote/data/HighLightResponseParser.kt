/*
 * Turns highlight JSON text into an ordered list of highlight models. One Gson instance, built
 * once, picks concrete classes from each object's "ty" value through three polymorphic factories.
 * parseHighlights reads an envelope whose payload holds id references and a lookup of details,
 * then keeps the order of the references while attaching the details. Any exception is reported
 * and becomes an empty list.
 */
package com.dorririx.appComponent.ropoRemote.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.gson.JSONObjectAdapter
import com.dorririx.common.gson.RuntimeTypeAdapterFactory
import reporting.CrashReportingManager
import ik.SectionItem
import org.json.JSONObject
import vh.CustomHeaderCardModel
import vh.DiscoverExpTagsModel
import vh.DiscoverTagsModel
import vh.DiscoverTrnProfileModel
import vh.BannerModel
import vh.HighlightCardModel
import vh.HighlightEb2Model
import vh.HighlightEbModel
import vh.HighlightEntry
import vh.HighlightFooterBannerModel
import vh.HighlightMenu
import vh.HighlightModel
import vh.HfsbModel
import vh.ShbModel
import vh.SnhbModel
import vh.UhbModel

object HighLightResponseParser {

    /**
     * Resolved lazily, so the dependency holder is only touched the first time a parse fails.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        AppComponentHolder.dependencies!!.invoke().crashReporter
    }

    /**
     * Objects read as HighlightModel are mapped to a subclass by their "ty" value; for example,
     * "heb2" gives HighlightEb2Model.
     */
    private val contentTypeAdapter = RuntimeTypeAdapterFactory.of(HighlightModel::class.java, "ty", true)
        .registerSubtype(HighlightCardModel::class.java, "hcb")
        .registerSubtype(HighlightEbModel::class.java, "heb")
        .registerSubtype(HighlightEb2Model::class.java, "heb2")
        .registerSubtype(CustomHeaderCardModel::class.java, "custom_header_card")
        .registerSubtype(HighlightMenu::class.java, "meta")
        .registerSubtype(HighlightFooterBannerModel::class.java, "hfb")
        .registerSubtype(DiscoverTagsModel::class.java, "discoverTags")
        .registerSubtype(BannerModel::class.java, "banner")
        .registerSubtype(DiscoverTrnProfileModel::class.java, "discoverTrnProfile")
        .registerSubtype(DiscoverExpTagsModel::class.java, "discoverExpTags")

    /**
     * Uses the same "ty" field, applied to values declared as HighlightEntry.
     */
    private val pageTypeAdapter = RuntimeTypeAdapterFactory.of(HighlightEntry::class.java, "ty", true)
        .registerSubtype(UhbModel::class.java, "uhb")
        .registerSubtype(ShbModel::class.java, "shb")
        .registerSubtype(SnhbModel::class.java, "snhb")

    private val sectionTypeAdapter = RuntimeTypeAdapterFactory.of(SectionItem::class.java, "ty", true)
        .registerSubtype(HfsbModel::class.java, "hfsb")

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(contentTypeAdapter)
        .registerTypeAdapterFactory(pageTypeAdapter)
        .registerTypeAdapterFactory(sectionTypeAdapter)
        .registerTypeAdapter(JSONObject::class.java, JSONObjectAdapter())
        .create()

    fun parseHighlights(responseData: String): ArrayList<HighlightModel> {
        return try {
            val highlightEnvelope = gson.fromJson(responseData, HighLightEnvelope::class.java)

            // Gson yields null when the text holds a JSON null; that case is treated as no
            // highlights.
            if (highlightEnvelope == null) return ArrayList()

            val idHighlightHash = highlightEnvelope.payload?.entries
            val highlightDetail = highlightEnvelope.payload?.highlights

            val highlightIdListModels = ArrayList<HighlightModel>()
            // Output order follows the entries list, not the detail lookup; an entry whose id has
            // no detail, or a missing payload part, is skipped. For example, entries [a, b, c]
            // with details only for a and c give [a, c].
            idHighlightHash?.forEach { idRef ->
                highlightDetail?.let { detail ->
                    val highlightIdEntry: HighlightModel? = detail[idRef.id]
                    highlightIdEntry?.let {
                        // Each kept model is handed the whole detail lookup and its own id before
                        // it is added.
                        it.setMap(detail)
                        it.setId(idRef.id)
                        highlightIdListModels.add(it)
                    }
                }
            }
            highlightIdListModels
        } catch (e: Exception) {
            // Parse and cast failures are reported rather than thrown, so callers always get a
            // list.
            crashReportingManager.recordException(e)
            ArrayList()
        }
    }
}
