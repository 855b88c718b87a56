package com.dorririx.lib_vibe_common_imp.interactions

import com.dorririx.lib_serialization.AppSerializer
import interaction.InteractionsData

/**
 * Reads the reactions the backend answers with.
 */
class InteractionsParser(private val appSerializer: AppSerializer) {

    fun parse(body: String): InteractionsData = appSerializer.json.decodeFromString(InteractionsData.serializer(), body)
}
