/*
 * Sealed base for age and gender cards: each subclass supplies these six nullable fields,
 * including page data.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import com.dorririx.common.gson.BaseModel

sealed class AgeGenderCardData : BaseModel() {
    abstract val ty: String?
    abstract val title: String?
    abstract val emoji: String?
    abstract val subTitle: String?
    abstract val desc: String?
    abstract val data: AgeGenderPageData?
}
