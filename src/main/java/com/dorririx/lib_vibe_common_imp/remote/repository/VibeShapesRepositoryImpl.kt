/*
 * Fetches shapes data from a remote fetcher on the IO dispatcher and copies each shape in a
 * successful response into the local shape repository. The fetched response is then returned
 * unchanged. fetchDetails reads single shapes by id back from that same local store. The private
 * helper wraps the local hardcoded response in Result2 and gives Error when it is null.
 */
package com.dorririx.lib_vibe_common_imp.remote.repository

import com.dorririx.lib_vibe_common_api.data.ApiInitData
import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import app.data.DataFetcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import shape.data.ShapeRepository
import consumption.models.VibeShapeData
import app.repository.ProductRepository
import app.state2.Result2

class VibeShapesRepositoryImpl(
    private val shapesDataSource: DataFetcher,
    private val localDataSource: ShapeRepository,
    private val ioDispatcher: CoroutineDispatcher
) : ProductRepository {

    private suspend fun fetchLocalVibeShapesApiResponse(initData: ApiInitData): Result2<VibesShapesApiModel> {

        val vibesApiModel = localDataSource.fetchHardcodedApiResponse()

        return if (vibesApiModel != null) {
            Result2.Success(vibesApiModel)
        } else {
            Result2.Error(Exception("No data found"))
        }
    }

    /**
     * Every branch returns res itself, so callers get the fetcher's result whether or not any
     * shapes were stored.
     */
    override suspend fun getShapesData(initData: ApiInitData?): Result2<VibesShapesApiModel> = withContext(ioDispatcher) {
        val res = shapesDataSource.fetch(initData)
        if(res is Result2.Success){
            val tempProfile = res.data
            val shapesList = tempProfile?.data?.shapesList
            if(shapesList != null){
                // Shapes are saved one at a time in list order; if a save throws, the remaining
                // shapes are skipped and the exception leaves withContext.
                for(shape: VibeShapeData in shapesList ){
                    saveVibeShape(shape)
                }
                return@withContext res
            }else{
                return@withContext res
            }
        }else{
            return@withContext res
        }
    }

    override suspend fun fetchDetails(id: String): VibeShapeData? = localDataSource.fetchShapeFromId(id)


    suspend fun saveVibeShape(vibeShapeData: VibeShapeData){
        localDataSource.saveShape(vibeShapeData)

    }

}
