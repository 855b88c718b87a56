/*
 * Wraps creatorParam as a reusable function object mapping a CreatorItem to text.
 */
package com.dorririx.appComponent.storyNavigation

import creator.CreatorItem

object FeedPaletteModelNextCreatorParams : (CreatorItem) -> CharSequence {
    override fun invoke(creatorItem: CreatorItem): CharSequence {
        return creatorItem.creatorParam()
    }
}
