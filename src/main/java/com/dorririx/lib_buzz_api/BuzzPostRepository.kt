/*
 * Declares suspend calls that start a post from PostInitData and save an EntityViewModel.
 */
package com.dorririx.lib_buzz_api

import com.selrofen.dorririx.bff_models.buzz.EntityViewModel
import io.PostInitData

interface BuzzPostRepository {
    suspend fun initPost(postInitData: PostInitData)
    suspend fun savePost(entity: EntityViewModel)
}
