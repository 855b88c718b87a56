/*
 * Compares creator rows for list diffing, treating two rows as the same item when their userId
 * matches and unchanged only when fully equal.
 */
package com.dorririx.homeImpl.follow

import androidx.recyclerview.widget.DiffUtil
import com.dorririx.core.models.follow.CreatorsModel

class FollowCreatorsDiffCallback :  DiffUtil.ItemCallback<CreatorsModel>() {

    // Identity check.
    override fun areItemsTheSame(oldItem: CreatorsModel, newItem: CreatorsModel): Boolean =
        oldItem.userId == newItem.userId

    // Content-based check.
    override fun areContentsTheSame(oldItem: CreatorsModel, newItem: CreatorsModel): Boolean =
        oldItem == newItem

}
