/*
 * Declares Flow-based rating calls for a summary, for submitting a rating, and for the available
 * review options, each emitting Result2.
 */
package shop.product

import app.state2.Result2
import com.shop.common.api.data.CustomerReviewModel
import com.shop.common.api.data.RatingReviewModel
import com.shop.common.api.data.ReviewSuccessModel
import kotlinx.coroutines.flow.Flow

interface RatingApi {

    fun getRatingSummary() : Flow<Result2<RatingReviewModel>>
    /**
     * The comment and image list are non-null, so a caller without them must pass an empty string
     * or an empty list.
     */
    fun submitRating( rating: Int, ratingComment: String, ratingImageList: List<String>) : Flow<Result2<ReviewSuccessModel>>
    fun getRatingOptions() : Flow<Result2<CustomerReviewModel>>

}
