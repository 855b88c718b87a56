package com.dorririx.lib_vibe_common_imp

import app.data.DataFetcher
import app.network.JsonDataReaderImpl
import app.state2.Result2
import app.vibe.db.LibVibeDatabase
import com.dorririx.core_networking.AssetJsonReader
import com.dorririx.lib_serialization.AppSerializer
import com.dorririx.lib_vibe_common_api.data.ApiInitData
import com.dorririx.lib_vibe_common_api.data.ShapesData
import com.dorririx.lib_vibe_common_api.data.VibesShapesApiModel
import com.dorririx.lib_vibe_common_imp.di.getVibeModules
import com.dorririx.lib_vibe_common_imp.local.VibeShapesLocalDataSourceImpl
import com.dorririx.lib_vibe_common_imp.remote.repository.VibeShapesRepositoryImpl
import consumption.models.VibeShapeData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import vibe.sticky.VibeShapesParserImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VibeShapesRepositoryTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun fetchedShapesAreKeptInTheVibesDatabaseAndFoundById() = runBlocking {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(getVibeModules())
        }.koin
        val serializer = AppSerializer(null)
        val local = VibeShapesLocalDataSourceImpl(
            JsonDataReaderImpl(AssetJsonReader()),
            serializer,
            VibeShapesParserImpl(serializer),
            koin.get<LibVibeDatabase>(),
            Dispatchers.IO
        )
        val heart = VibeShapeData("Heart", "M0 0 L8 8", "heart", "https://cdn.example/heart.png")
        val remote = object : DataFetcher {
            override suspend fun fetch(initData: ApiInitData?): Result2<VibesShapesApiModel> =
                Result2.Success(VibesShapesApiModel(ShapesData(listOf(heart, VibeShapeData("no id", null, null, null))), null))
        }
        val repository = VibeShapesRepositoryImpl(remote, local, Dispatchers.IO)

        repository.getShapesData(null)

        assertEquals(heart, repository.fetchDetails("heart"))
        assertNull(repository.fetchDetails("star"))
    }
}
