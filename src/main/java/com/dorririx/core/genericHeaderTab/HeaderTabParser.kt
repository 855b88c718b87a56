/*
 * Converts a header-tab response string into HeaderTabData through one shared Gson, set up for
 * headers chosen by their ty field and for org.json fields. Any det entries are bulk-saved to
 * EventCache first. Any failure is logged and replaced by an empty HeaderTabData.
 */
package com.dorririx.core.genericHeaderTab

import com.google.gson.GsonBuilder
import com.dorririx.common.gson.JSONArrayAdapter
import com.dorririx.common.gson.JSONObjectAdapter
import com.dorririx.common.gson.RuntimeTypeAdapterFactory
import com.dorririx.core.di.CoreComponentHolder
import eventlog.EventCache
import org.json.JSONArray
import org.json.JSONObject

internal object HeaderTabParser {
	/**
	 * This is resolved only when an exception is first logged; at that point the !! throws if the
	 * dependencies provider is still null.
	 */
	private val crashReportingManager by lazy { CoreComponentHolder.dependenciesProvider!!().logger }
	private val typeAdapterFactory = RuntimeTypeAdapterFactory.of(HeaderTabHeader::class.java, "ty", true, "music")
			.registerSubtype(MusicHeaderInfo::class.java, "music")
			.registerSubtype(ContestHeaderInfo::class.java, "hashtag")
			.registerSubtype(AddMusicHeader::class.java, "add-music")
			.registerSubtype(DiscoverMusicHeader::class.java, "discover-music")
	private val gson = GsonBuilder()
			.registerTypeAdapter(JSONObject::class.java, JSONObjectAdapter())
			.registerTypeAdapter(JSONArray::class.java, JSONArrayAdapter())
			.registerTypeAdapterFactory(typeAdapterFactory)
			.create()

	fun parse(responseData: String): HeaderTabData {
		return try {
			// Gson returns null for an empty string, so reading data then throws and ends in the
			// catch branch.
			val responseObject = gson.fromJson(responseData, HeaderTabResponse::class.java)
			val parseData = responseObject.data
			parseData.det?.let {
				EventCache.getInstance().saveBulk(it)
			}
			return parseData
		} catch (e: Exception) {
			crashReportingManager.logException(IllegalStateException("HEADER_TAB_PARSER" + e))
			HeaderTabData()
		}
	}
}
