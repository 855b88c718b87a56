/*
 * Mirrors RatingApi one for one under load and post names, with identical parameter and result
 * types for each of the three methods.
 */
package shop.product

import app.state2.Result2
import com.shop.common.api.data.CustomerReviewModel
import com.shop.common.api.data.RatingReviewModel
import com.shop.common.api.data.ReviewSuccessModel
import kotlinx.coroutines.flow.Flow

interface RatingRepository {

    fun loadRatingSummary() : Flow<Result2<RatingReviewModel>>
    /**
     * The same non-null rule applies as in RatingApi: pass an empty comment or image list rather
     * than null.
     */
    fun postRating( rating: Int, ratingComment: String, ratingImageList: List<String>) : Flow<Result2<ReviewSuccessModel>>
    fun loadRatingOptions() : Flow<Result2<CustomerReviewModel>>

}
