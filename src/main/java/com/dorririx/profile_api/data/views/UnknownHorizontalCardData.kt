/*
 * Card variant with no fields and a single instance. @Parcelize generates its parcel code.
 */
package com.dorririx.profile_api.data.views

import kotlinx.parcelize.Parcelize

@Parcelize
data object UnknownHorizontalCardData: ProfileHorizontalCardData()
