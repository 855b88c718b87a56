/*
 * Contract that suspends to fetch a VibesShapesApiModel, wrapped in Result2, from optional init
 * data.
 */
package app.data

import com.dorririx.lib_vibe_common_api.data.ApiInitData
import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import app.state2.Result2

interface DataFetcher {
    suspend fun fetch(initData: ApiInitData?): Result2<VibesShapesApiModel>
}
