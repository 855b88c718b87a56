package app.feed.model

import com.selrofen.dorririx.bff_models.buzz.AnalyticsModel
import com.dorririx.lib_buzz_api.data.model.AnalyticsData

// AnalyticsModel.kt (BFF) → AnalyticsData (lib-buzz-api)
fun AnalyticsModel.toAnalyticsData() = AnalyticsData(
    entityType = this.eType,
    parentType = this.pType
)

// AnalyticsData (lib-buzz-api) → AnalyticsModel.kt (BFF)
fun AnalyticsData.toBuzzModel() = AnalyticsModel(
    eType = this.entityType,
    pType = this.parentType
)
