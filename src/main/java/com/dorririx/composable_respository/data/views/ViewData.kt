/*
 * Marker interface that makes view data types Parcelable without adding members.
 */
package com.dorririx.composable_respository.data.views

import com.dorririx.composable_respository.Parcelable

interface ViewData : Parcelable
