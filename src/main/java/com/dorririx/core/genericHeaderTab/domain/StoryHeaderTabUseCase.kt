/*
 * Supplies a story's header tab by handing the fetch straight to the repository.
 */
package com.dorririx.core.genericHeaderTab.domain

import com.dorririx.core.genericHeaderTab.HeaderTabRepository

class StoryHeaderTabUseCase(repository: HeaderTabRepository) : HeaderTabUseCase(repository) {
    override fun fetchHeaderTab(storyId: String) = repository.fetchHeaderTab(storyId)
}
