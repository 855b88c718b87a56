/*
 * Shows a review prompt in two suspending steps that share the reviewManager field.
 * startInAppReview creates that manager, waits on a review-info request, then, given non-null
 * info, waits on the launched flow and returns its result. Each step wraps the manager's callback
 * registration in suspendCoroutine. The matching callback class then resumes the waiting
 * coroutine.
 */
package com.dorririx.appComponent.feed.inappreview

import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import pb.a_2
import pb.d_2

class InAppReview(private val activity: FragmentActivity) {

    private var reviewManager: ReviewManager? = null

    suspend fun startInAppReview(): Boolean {
        // Assigned here before both steps, since they read the field through safe calls.
        reviewManager = ReviewManagerFactory.create(activity)
        return launchReviewFlow(requestReviewInfo())
    }

    private suspend fun requestReviewInfo(): ReviewInfo? =
        suspendCoroutine { continuation ->
            reviewManager?.requestReviewFlow()?.a(ReviewInfoCallback(continuation))
        }

    private suspend fun launchReviewFlow(reviewInfo: ReviewInfo?): Boolean {
        // Null info, which ReviewInfoCallback gives when i() is false, returns false without
        // launching the flow.
        return if (reviewInfo == null) false
        else suspendCoroutine { continuation ->
            reviewManager?.launchReviewFlow(activity, reviewInfo)
                ?.a(ReviewFlowCallback(continuation))
        }
    }

    private class ReviewFlowCallback(private val continuation: Continuation<Boolean>) :
        a_2 {
        override fun a(flowStatus: d_2) {
            // The Boolean from i() becomes the result of startInAppReview.
            continuation.resume(flowStatus.i())
        }
    }

    private class ReviewInfoCallback(private val continuation: Continuation<ReviewInfo?>) :
        a_2 {
        override fun a(task: d_2) {
            // The false branch also resumes, with null, so the waiting coroutine is continued on
            // both outcomes.
            if (task.i()) continuation.resume(task.g())
            else continuation.resume(null)
        }
    }
}
