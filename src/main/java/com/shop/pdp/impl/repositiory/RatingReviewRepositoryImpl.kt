package com.shop.pdp.impl.repositiory

import com.shop.common.api.data.CtaData
import com.shop.common.api.data.CustomerReviewModel
import com.shop.common.api.data.RatingReviewModel
import com.shop.common.api.data.ReviewSuccessModel
import app.state2.Result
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

    private suspend fun getMockCustomerReviewData(): Result<CustomerReviewModel> {
        // Fetch the raw JSON string from ConfigPreferences
        val customerReviewResponse = mockData.getString("customer_review_response")

        // A missing "customer_review_response" value yields Result.Error; exceptions thrown by
        // parseFeed are not caught here and reach the flow's collector.
        return customerReviewResponse?.let {
            // Parse the JSON string using the customer review parser
            val cartResult = customerReviewParser.parseFeed(it)
            Result.Success(cartResult)
        } ?: Result.Error(Exception("Error in parsing"))
    }

    private suspend fun getMockRatingReviewData(): Result<RatingReviewModel> {
        // Fetch the raw JSON string from ConfigPreferences
        val ratingResponse =
            mockData.getString("rating_review_response")

        // Same rule as the customer review: no stored string gives Result.Error, and parser
        // exceptions propagate.
        return ratingResponse?.let {
            // Parse the JSON string using the rating review parser
            val cartResult = ratingReviewParser.parseUser(it)
            Result.Success(cartResult)
        } ?: Result.Error(Exception("Error in parsing"))
    }

    /**
     * Each collection re-reads the stored string, so a changed preference shows on the next
     * collect.
     */
    override fun fetchRatingReviewData(): Flow<Result<RatingReviewModel>> = flow {
        emit(Result.Loading())
        val ratingSummary = getMockRatingReviewData()
        emit(ratingSummary)
    }

    override fun submitRatingReviewData(
        rating: Int,
        ratingComment: String,
        ratingImageList: List<String>
    ): Flow<Result<ReviewSuccessModel>> = flow {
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

        emit(Result.Loading())

        emit(Result.Success(reviewSuccessModel))
    }

    override fun fetchCustomerReview(): Flow<Result<CustomerReviewModel>> = flow {
        emit(Result.Loading())
        val customerReviewModel = getMockCustomerReviewData()
        emit(customerReviewModel)
    }
}
