package com.dorririx.shop.impl.miniPdp

import analytics.core.EventRecord
import app.buzz.ReactionRepository
import app.buzz.db.BuzzDatabase
import app.result.ProductResult
import app.state2.Result2
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.lib_buzz_imp.WishlistContentManagerImpl
import com.dorririx.lib_buzz_imp.viewmodel.CounterViewModel
import com.dorririx.login_api.LoggedInUserData
import com.selrofen.dorririx.bff_models.buzz.BuzzModelSerializer
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.squareup.sqldelight.android.AndroidSqliteDriver
import io.PostReactionOnEntityInitData
import io.ProductDetailsInitData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The mini PDP sheet opened with only a product id fetches the product, parses the commerce
 * answer and shows it with the wishlist state kept in the buzz database; an unreadable answer
 * ends in the error state, which closes the sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MiniPdpViewModelImpTest {

    private val productAnswer = """{"data":{"entries":[{"type":"product","id":"p-7","parentProductId":"parent-7",
        |"name":"Linen kurta","productDescriptionPath":null,"originalPrice":"999","discountedPrice":"499",
        |"discount":"50% off","displayMedia":null,"avgRating":"4.2","totalRating":null,
        |"descUrl":"https://shop.example/p-7","cta":null,"logo":null,"outOfStock":false,"productUrl":null,
        |"mediaList":null}],"next":null},"gsc":null}""".trimMargin()

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun viewModel(answer: String, wishlist: WishlistContentManagerImpl): MiniPdpViewModelImp {
        startKoin {
            modules(module {
                single<LoggedInUserData> { User }
                single<EventRecord> { Record }
            })
        }
        val parser = BuzzResponseParser(BuzzModelSerializer())
        // The server side: the commerce list answer as the remote data source hands it on.
        val dataSource = object : ReactionRepository {
            override suspend fun postReactionOnEntity(
                postReactionOnEntityInitData: PostReactionOnEntityInitData?,
                reactionOnEntityPostData: ReactionOnEntityPostData?
            ): Result2<ReactionOnEntityApiResponse?> = Result2.Error(null)

            override suspend fun fetchCommerceList(initData: ProductDetailsInitData): Result2<CommerceListResponse?> =
                Result2.Success(parser.parseCommerceListResponse(answer))
        }
        val headers = object : HeaderSource {
            override suspend fun fetchHeaders(): Map<String, String> = mapOf("Authorization" to "token")
        }
        return MiniPdpViewModelImp(MiniPdpRepositoryImpl(dataSource), headers, wishlist, CounterViewModel())
    }

    private fun wishlist(): WishlistContentManagerImpl {
        val driver = AndroidSqliteDriver(BuzzDatabase.Schema, RuntimeEnvironment.getApplication(), null)
        return WishlistContentManagerImpl(BuzzDatabase.createDb(driver), Dispatchers.IO)
    }

    @Test
    fun productFetchedByIdIsShownWithItsWishlistState() = runBlocking {
        val wishlist = wishlist()
        wishlist.trackProductImpression("parent-7", "item-1", null, null)
        val viewModel = viewModel(productAnswer, wishlist)

        viewModel.saveProduct("p-7", null)

        val state = viewModel.getProductFlow().value
        assertTrue(state is ProductResult.Loaded)
        val product = (state as ProductResult.Loaded<ProductViewData?>).data!!
        assertEquals("Linen kurta", product.name)
        assertEquals("499", product.discountedPrice)
        assertEquals("https://shop.example/p-7", product.descUrl)
        assertEquals(true, product.isWishListed)
    }

    @Test
    fun unreadableAnswerEndsInTheErrorState() = runBlocking {
        val viewModel = viewModel("<html>busy</html>", wishlist())

        viewModel.saveProduct("p-7", null)

        assertTrue(viewModel.getProductFlow().value is ProductResult.Error)
    }

    @Test
    fun answerWithoutEntriesEndsInTheErrorState() = runBlocking {
        val viewModel = viewModel("""{"data":{"entries":[],"next":null},"gsc":null}""", wishlist())

        viewModel.saveProduct("p-7", null)

        assertTrue(viewModel.getProductFlow().value is ProductResult.Error)
    }

    private object User : LoggedInUserData {
        override fun isAnonymousUser() = false
        override fun getGuestId(): String? = null
        override fun getName() = "Asha"
        override fun getImage(): String? = null
        override fun getUserId() = "user-1"
    }

    private object Record : EventRecord {
        override val analyticsId = "impression"
        override val userAgent = "session-1"
        override val timestamp = 0L
        override val countryIso: String? = null
        override val osVersion = 0
        override val versionName: String? = null
        override val mnc = 0
        override val versionCode: Int? = null
        override val mcc = 0
        override val carrierName: String? = null
        override fun name() = "record"
    }
}
