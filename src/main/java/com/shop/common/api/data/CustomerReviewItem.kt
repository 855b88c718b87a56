package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 *  Review given by a customer
 */
@Serializable
data class CustomerReviewItem(
    /**
     * Rating given by the customer
     */
    val rating: String?,
    /**
     * Verification description
     */
    val verificationLabel: String?,
    /**
     * List of images which are uploaded by a customer
     */
    val images: List<Media>?,
    /**
     * Comment posted by a customer
     */
    val comment: String?,
    /**
     * Name of the customer.
     */
    val customerName: String?,
    /**
     * Time frame for this review.
     */
    val commentTime: String?
)
