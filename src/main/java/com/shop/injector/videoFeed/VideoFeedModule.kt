/*
 * Builds the Koin definitions for the video feed feature and returns them as a list: a parser, a
 * remote data source, a repository, a use case and a full-screen view model. Each block wraps a
 * constructor lambda in a BeanDefinition under the root scope qualifier and pairs it with an
 * instance factory. The lambdas form a chain: the view model needs the use case, which needs the
 * repository, which needs the remote source, which needs the parser. Only the last definition is a
 * factory, and the other four are singletons.
 */
package com.shop.injector.videoFeed

import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer
import com.shop.video.feed.impl.FullVideoFeedViewModel
import com.shop.video.feed.impl.dataSource.VideoFeedRemoteDataSource
import com.shop.video.feed.impl.dataSource.VideoFeedRemoteDataSourceImpl
import com.shop.video.feed.impl.repository.VideoFeedRepository
import com.shop.video.feed.impl.repository.VideoFeedRepositoryImpl
import kotlinx.coroutines.CoroutineDispatcher
import localdata.HomeLocalDataSource
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.registry.ScopeRegistry
import parser.VideoFeedParser
import parserimpl.VideoFeedParserImpl
import tu.b_2
import usecase.VideoFeedCase
import usecase.VideoFeedCaseImpl

fun getVideoFeedModuleDependencies(): List<ru.a_2> {
    val parserModule = vu.c_2.b(false, {
        // No extra qualifier (null) and no secondary types (emptyList), so this parser is bound
        // only to VideoFeedParser and is looked up by that type alone.
        val definition = BeanDefinition<VideoFeedParser>(
            ScopeRegistry.rootScopeQualifier,
            VideoFeedParser::class,
            null,
            { VideoFeedParserImpl(g(AppSerializer::class, null, null)) },
            Kind.Singleton,
            emptyList()
        )
        // SingleInstanceFactory keeps the first instance it creates, so every consumer of
        // VideoFeedParser shares one parser and one AppSerializer.
        val factory = SingleInstanceFactory(definition)
        f(factory)
        // Only the singleton blocks have this conditional step, and the factory-kind view model
        // block below skips it.
        if (e()) {
            g(factory)
        }
        Pair(this, factory)
    }, 1, null)

    val videoRemoteDataSourceModule = vu.c_2.b(false, {
        val definition = BeanDefinition<VideoFeedRemoteDataSource>(
            ScopeRegistry.rootScopeQualifier,
            VideoFeedRemoteDataSource::class,
            null,
            {
                // The parser comes from the definition above, while NetworkClientNew is not
                // supplied by any of these five definitions.
                VideoFeedRemoteDataSourceImpl(
                    g(VideoFeedParser::class, null, null),
                    g(NetworkClientNew::class, null, null)
                )
            },
            Kind.Singleton,
            emptyList()
        )
        val factory = SingleInstanceFactory(definition)
        f(factory)
        if (e()) {
            g(factory)
        }
        Pair(this, factory)
    }, 1, null)

    val videoFeedRepository = vu.c_2.b(false, {
        val definition = BeanDefinition<VideoFeedRepository>(
            ScopeRegistry.rootScopeQualifier,
            VideoFeedRepository::class,
            null,
            {
                // The repository joins the remote source with HomeLocalDataSource, which none of
                // these definitions provide.
                VideoFeedRepositoryImpl(
                    g(VideoFeedRemoteDataSource::class, null, null),
                    g(HomeLocalDataSource::class, null, null)
                )
            },
            Kind.Singleton,
            emptyList()
        )
        val factory = SingleInstanceFactory(definition)
        f(factory)
        if (e()) {
            g(factory)
        }
        Pair(this, factory)
    }, 1, null)

    val videoFeedCaseModule = vu.c_2.b(false, {
        val definition = BeanDefinition<VideoFeedCase>(
            ScopeRegistry.rootScopeQualifier,
            VideoFeedCase::class,
            null,
            { VideoFeedCaseImpl(g(VideoFeedRepository::class, null, null)) },
            Kind.Singleton,
            emptyList()
        )
        val factory = SingleInstanceFactory(definition)
        f(factory)
        if (e()) {
            g(factory)
        }
        Pair(this, factory)
    }, 1, null)

    // View models are created anew on every request
    val fullVideoFeedViewModel = vu.c_2.b(false, {
        val definition = BeanDefinition<FullVideoFeedViewModel>(
            ScopeRegistry.rootScopeQualifier,
            FullVideoFeedViewModel::class,
            null,
            {
                val videoFeedCase: VideoFeedCase = g(VideoFeedCase::class, null, null)
                val ioQualifier = b_2.b("IODispatcher")
                // This is the only lookup that passes a qualifier instead of null, a value built
                // from the string "IODispatcher", so it targets one specific CoroutineDispatcher
                // binding.
                val dispatcher: CoroutineDispatcher = g(CoroutineDispatcher::class, ioQualifier, null)
                FullVideoFeedViewModel(videoFeedCase, dispatcher)
            },
            Kind.Factory,
            emptyList()
        )
        // Kind.Factory is paired with FactoryInstanceFactory; a SingleInstanceFactory here would
        // hand the same view model to every caller.
        val factory = FactoryInstanceFactory(definition)
        f(factory)
        Pair(this, factory)
    }, 1, null)

    // The list order follows the dependency chain, from the parser up to the view model.
    return listOf(
        parserModule,
        videoRemoteDataSourceModule,
        videoFeedRepository,
        videoFeedCaseModule,
        fullVideoFeedViewModel
    )
}
