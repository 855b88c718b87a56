package app.repository

import app.state2.Result2
import com.dorririx.lib_vibe_common_api.data.ApiInitData
import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import consumption.models.VibeShapeData

interface ProductRepository {
    /**
     * getShapesData wraps its outcome in Result2, while fetchDetails returns the model unwrapped.
     */
    suspend fun getShapesData(initData: ApiInitData?): Result2<VibesShapesApiModel>
    suspend fun fetchDetails(id: String): VibeShapeData?
}
