package app.di

import com.dorririx.homeImpl.creationConfig.CreationConfigSource
import dagger.Module
import dagger.Provides
import story.StoryAvailability

@Module
class NetworkModule {

    @Provides
    fun provideRepository(): StoryAvailability = CreationConfigSource()
}
