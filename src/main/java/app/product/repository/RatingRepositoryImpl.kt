/*
 * Implements RatingRepository by delegating each call to RatingApi. Every method returns the API's
 * Flow of Result2 untouched, covering the rating summary, rating submission and rating options.
 */
package app.product.repository

import app.state2.Result2
import com.shop.common.api.data.CustomerReviewModel
import com.shop.common.api.data.RatingReviewModel
import com.shop.common.api.data.ReviewSuccessModel
import kotlinx.coroutines.flow.Flow
import shop.product.RatingApi
import shop.product.RatingRepository

class RatingRepositoryImpl(
    private val ratingReviewRepository: RatingApi
): RatingRepository {

    override fun loadRatingSummary(): Flow<Result2<RatingReviewModel>> =
         ratingReviewRepository.getRatingSummary()

    /**
     * Rating, comment and image list are passed through without checks, so any range or emptiness
     * rule is enforced only by RatingApi.
     */
    override fun postRating(
        rating: Int,
        ratingComment: String,
        ratingImageList: List<String>
    ): Flow<Result2<ReviewSuccessModel>> = ratingReviewRepository.submitRating(rating, ratingComment, ratingImageList)

    override fun loadRatingOptions(): Flow<Result2<CustomerReviewModel>> = ratingReviewRepository.getRatingOptions()
}
