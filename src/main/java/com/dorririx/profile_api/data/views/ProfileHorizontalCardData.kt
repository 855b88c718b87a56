/*
 * Sealed base shared by the media, product and unknown horizontal card variants.
 */
package com.dorririx.profile_api.data.views

import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

sealed class ProfileHorizontalCardData: ViewData, Parcelable
