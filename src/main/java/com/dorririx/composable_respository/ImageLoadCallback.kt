/*
 * Declares an empty marker interface that NetworkImageKMP accepts as an optional parameter.
 */
package com.dorririx.composable_respository

interface ImageLoadCallback
