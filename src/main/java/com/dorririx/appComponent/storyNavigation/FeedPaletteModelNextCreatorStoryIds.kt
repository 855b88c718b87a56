/*
 * Wraps storyId as a reusable function object whose result may be null.
 */
package com.dorririx.appComponent.storyNavigation

import creator.CreatorItem

object FeedPaletteModelNextCreatorStoryIds :
    (CreatorItem) -> CharSequence? {
    override fun invoke(creatorItem: CreatorItem): CharSequence? {
        return creatorItem.storyId()
    }
}
