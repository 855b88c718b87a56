/*
 * A single stateless ViewData for a create button. @Parcelize generates its parcel code.
 */
package com.dorririx.profile_api.data.views

import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData
import kotlinx.parcelize.Parcelize

@Parcelize
data object CreateButtonViewData: ViewData, Parcelable
