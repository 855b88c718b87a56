/*
 * Exposes three separate states for a product's ratings: the rating summary, the customer review
 * options and the outcome of posting a review. Each public method launches a coroutine on
 * Dispatchers.IO in the view model's scope. It collects a flow from RatingRepository and turns
 * each Result2 into the matching Resource on its own MutableStateFlow. Observers read only the
 * read-only StateFlow views, which all start as Loading before the first emission. The methods
 * write separate states, so they may be called in any order.
 */
package com.shop.pdp.impl.viewModel

import com.shop.common.api.data.CustomerReviewModel
import com.shop.common.api.data.RatingReviewModel
import com.shop.common.api.data.ReviewSuccessModel
import com.shop.common.ui.common.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import shop.product.RatingRepository
import scope.ScopedViewModel
import scope.toCoroutineScope
import app.state2.Result2

class RatingReviewViewModel(
    private val ratingReviewUseCase: RatingRepository,
) : ScopedViewModel() {

    /**
     * Backs ratingReviewFlow. Only fetchRatingReviewData writes it, and it starts as Loading so
     * collectors have a value before any fetch.
     */
    private val _ratingReviewState =
        MutableStateFlow<Resource<RatingReviewModel>>(Resource.LoadingResult())
    val ratingReviewFlow: StateFlow<Resource<RatingReviewModel>> = _ratingReviewState.asStateFlow()

    /**
     * Written only by fetchCustomerReviewData, from the flow returned by loadRatingOptions.
     */
    private val _customerReviewState =
        MutableStateFlow<Resource<CustomerReviewModel>>(Resource.LoadingResult())
    val customerReviewFlow: StateFlow<Resource<CustomerReviewModel>> =
        _customerReviewState.asStateFlow()

    /**
     * Starts as Loading, the same value shown while a submission is in flight.
     */
    private val _reviewSuccessState =
        MutableStateFlow<Resource<ReviewSuccessModel>>(Resource.LoadingResult())
    val reviewSuccessFlow: StateFlow<Resource<ReviewSuccessModel>> =
        _reviewSuccessState.asStateFlow()


    /**
     * Returns the launched Job. Each call starts another collector, so after two calls both write
     * _customerReviewState and whichever emits last decides the state.
     */
    fun fetchCustomerReviewData() = scope.toCoroutineScope().launch(Dispatchers.IO) {
        ratingReviewUseCase.loadRatingOptions().collect(object : FlowCollector<Result2<CustomerReviewModel>> {
            override suspend fun emit(value: Result2<CustomerReviewModel>) {
                // Any Result2 case other than Success, Error and Loading leaves the state
                // unchanged.
                when (value) {
                    is Result2.Success -> {
                        _customerReviewState.value = Resource.SuccessResult(value.data)
                    }

                    is Result2.Error -> {
                        // The string template turns the exception into text, and it reaches
                        // observers only as part of this message.
                        _customerReviewState.value = Resource.ErrorResult(
                            "Error fetching Customer Review data: ${value.exception}"
                        )
                    }

                    is Result2.Loading -> {
                        _customerReviewState.value = Resource.LoadingResult()
                    }
                    else -> {}
                }
            }
        })
    }

    fun fetchRatingReviewData() = scope.toCoroutineScope().launch(Dispatchers.IO) {
        ratingReviewUseCase.loadRatingSummary().collect(object : FlowCollector<Result2<RatingReviewModel>> {
            override suspend fun emit(value: Result2<RatingReviewModel>) {
                when (value) {
                    is Result2.Success -> {
                        _ratingReviewState.value = Resource.SuccessResult(value.data)
                    }

                    is Result2.Error -> {
                        _ratingReviewState.value = Resource.ErrorResult(
                            "Error fetching RatingReview data: ${value.exception}"
                        )
                    }

                    is Result2.Loading -> {
                        _ratingReviewState.value = Resource.LoadingResult()
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Rating, comment and image list go to postRating unchanged and are not checked here.
     */
    fun submitRatingReviewData(
        rating: Int,
        ratingComment: String,
        ratingImageList: List<String>
    ) = scope.toCoroutineScope().launch(Dispatchers.IO) {
        ratingReviewUseCase.postRating(
            rating,
            ratingComment,
            ratingImageList
        ).collect(object : FlowCollector<Result2<ReviewSuccessModel>> {
            override suspend fun emit(value: Result2<ReviewSuccessModel>) {
                when (value) {
                    is Result2.Success -> {
                        // Only the success value is held back, by 1500 ms. Observers keep the
                        // previous state, normally Loading, for that long, while Error and Loading
                        // are published at once.
                        delay(SUCCESSFUL_REVIEW_FETCH_DELAY)
                        _reviewSuccessState.value = Resource.SuccessResult(value.data)
                    }

                    is Result2.Error -> {
                        _reviewSuccessState.value = Resource.ErrorResult(
                            "Error fetching Review Success data: ${value.exception}"
                        )
                    }

                    is Result2.Loading -> {
                        _reviewSuccessState.value = Resource.LoadingResult()
                    }
                    else -> {}
                }
            }
        })
    }

    private companion object {
        /**
         * Milliseconds, the unit delay takes.
         */
        private const val SUCCESSFUL_REVIEW_FETCH_DELAY = 1500L
    }
}
