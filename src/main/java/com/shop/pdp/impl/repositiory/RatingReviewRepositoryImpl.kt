package com.shop.pdp.impl.repositiory

import com.shop.common.api.data.CtaData
import com.shop.common.api.data.CustomerReviewModel
import com.shop.common.api.data.RatingReviewModel
import com.shop.common.api.data.ReviewSuccessModel
import app.state2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import shop.product.RatingApi
import app.config.ConfigPreferences
import shop.api.parsers.FeedParser
import shop.api.parsers.UserParser

class RatingReviewRepositoryImpl(
    private val ratingReviewParser: UserParser,
    private val customerReviewParser: FeedParser,
    private val mockData: ConfigPreferences
    ) : RatingApi {

    private suspend fun getMockCustomerReviewData(): Result2<CustomerReviewModel> {
        // Fetch the raw JSON string from ConfigPreferences
        val customerReviewResponse = mockData.readJsonField("customer_review_response")

        // A missing or unparsable "customer_review_response" value yields Result2.Error; exceptions thrown by
        // parseFeed are not caught here and reach the flow's collector.
        return customerReviewResponse?.let {
            // Parse the JSON string using the customer review parser
            val cartResult = customerReviewParser.parseFeed(it)
            cartResult?.let { Result2.Success(it) }
        } ?: Result2.Error(Exception("Error in parsing"))
    }

    private suspend fun getMockRatingReviewData(): Result2<RatingReviewModel> {
        // Fetch the raw JSON string from ConfigPreferences
        val ratingResponse =
            mockData.readJsonField("rating_review_response")

        // Same rule as the customer review: no stored string gives Result2.Error, and parser
        // exceptions propagate.
        return ratingResponse?.let {
            // Parse the JSON string using the rating review parser
            val cartResult = ratingReviewParser.parseUser(it)
            cartResult?.let { Result2.Success(it) }
        } ?: Result2.Error(Exception("Error in parsing"))
    }

    /**
     * Each collection re-reads the stored string, so a changed preference shows on the next
     * collect.
     */
    override fun getRatingSummary(): Flow<Result2<RatingReviewModel>> = flow {
        emit(Result2.Loading())
        val ratingSummary = getMockRatingReviewData()
        emit(ratingSummary)
    }

    override fun submitRating(
        rating: Int,
        ratingComment: String,
        ratingImageList: List<String>
    ): Flow<Result2<ReviewSuccessModel>> = flow {
        // The emitted model is built from fixed values only, so every call emits Loading, then
        // this same Success.
        val reviewSuccessModel = ReviewSuccessModel(
            "https://cdn.example/review_submitted.jpeg",
            "Review Submitted",
            "Thank you for your valuable time.",
            com.shop.common.api.data.CtaData(
                "Continue Shopping",
                "#FFFFFF",
                "",
                "#000",
                "#000",
                null
            )
        )

        emit(Result2.Loading())

        emit(Result2.Success(reviewSuccessModel))
    }

    override fun getRatingOptions(): Flow<Result2<CustomerReviewModel>> = flow {
        emit(Result2.Loading())
        val customerReviewModel = getMockCustomerReviewData()
        emit(customerReviewModel)
    }
}
