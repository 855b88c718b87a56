package com.shop.pdp

import app.config.ConfigPreferences
import app.json.JsonKeyReader
import app.product.repository.RatingRepositoryImpl
import com.shop.common.api.data.CardUnidentified
import com.shop.common.api.data.CustomerPhotoModel
import com.shop.common.api.data.CustomerReviewModel
import com.shop.common.api.data.RatingReviewModel
import com.shop.common.api.data.Reviews
import com.shop.common.ui.common.Resource
import com.shop.pdp.impl.repositiory.RatingReviewRepositoryImpl
import com.shop.pdp.impl.viewModel.RatingReviewViewModel
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shop.api.parsers.FeedParser
import shop.api.parsers.UserParser

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RatingReviewViewModelTest {

    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    @Test
    fun readsTheRatingSummarySectionsByTypeAndReportsAMissingOne() {
        // The rating page is read from the shop's config JSON under "rating_review_response".
        val config = mutableMapOf("rating_review_response" to """{"sections":[
            {"type":"ratingDetails","title":"Ratings","rating":"4.3","totalRating":"120",
             "ratingCountDetails":[{"value":"5","percentLabel":"60%","percent":60}]},
            {"type":"customerPhotos","title":"Photos","images":[{"mediaType":"IMAGE","url":"https://img.example/p.jpg"}]},
            {"type":"sizeChart"}]}""")
        val configPreferences = object : ConfigPreferences {
            override suspend fun readJsonField(key: String): String? = config[key]
        }
        val ratingParser = object : UserParser {
            override fun parseUser(json: String): RatingReviewModel? = this@RatingReviewViewModelTest.json.decodeFromString(json)
        }
        val reviewParser = object : FeedParser {
            override fun parseFeed(json: String): CustomerReviewModel? = this@RatingReviewViewModelTest.json.decodeFromString(json)
        }
        val viewModel = RatingReviewViewModel(RatingRepositoryImpl(RatingReviewRepositoryImpl(ratingParser, reviewParser, configPreferences)))

        viewModel.fetchRatingReviewData()
        awaitNotLoading { viewModel.ratingReviewFlow.value }
        val sections = (viewModel.ratingReviewFlow.value as Resource.SuccessResult).data.sections!!
        val ratings = sections[0] as Reviews
        assertEquals("4.3", ratings.rating)
        assertEquals(60, ratings.ratingCountDetails!!.single().percent)
        assertEquals("https://img.example/p.jpg", (sections[1] as CustomerPhotoModel).images!!.single().url)
        assertTrue(sections[2] is CardUnidentified)

        viewModel.fetchCustomerReviewData()
        awaitNotLoading { viewModel.customerReviewFlow.value }
        assertTrue(viewModel.customerReviewFlow.value is Resource.ErrorResult)
    }

    private fun awaitNotLoading(state: () -> Resource<*>) {
        // The view model reads on the IO dispatcher.
        val deadline = System.currentTimeMillis() + 5000
        while (state() is Resource.LoadingResult && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    @Test
    fun theProgramsConfigReaderGivesAnErrorStateRatherThanACrash() {
        val viewModel = RatingReviewViewModel(RatingRepositoryImpl(RatingReviewRepositoryImpl(
            object : UserParser { override fun parseUser(json: String): RatingReviewModel? = null },
            object : FeedParser { override fun parseFeed(json: String): CustomerReviewModel? = null },
            JsonKeyReader()
        )))

        viewModel.fetchRatingReviewData()
        awaitNotLoading { viewModel.ratingReviewFlow.value }
        assertTrue(viewModel.ratingReviewFlow.value is Resource.ErrorResult)
    }
}
