/*
 * Sealed base for icon data, so a when over its subtypes can be exhaustive.
 */
package com.dorririx.profile_api.data.views

import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

sealed class IconViewData: ViewData, Parcelable
