package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModel

class StreamStatViewModel : ViewModel() {
    private val repository by lazy { StreamInsightsRepositoryImpl() }

    suspend fun getStatModel(streamIdModel: StreamIdModel): StreamStatModel? =
        repository.getStreamStatistics(streamIdModel)
}
