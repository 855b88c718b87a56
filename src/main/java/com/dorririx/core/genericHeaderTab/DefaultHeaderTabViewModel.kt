/*
 * Ties the header-tab view model to a StoryHeaderTabUseCase built on the shared repository from
 * getRepository.
 */
package com.dorririx.core.genericHeaderTab

import com.dorririx.core.genericHeaderTab.domain.HeaderTabUseCase
import com.dorririx.core.genericHeaderTab.domain.StoryHeaderTabUseCase

class DefaultHeaderTabViewModel : HeaderTabViewModel() {
	override val useCase: HeaderTabUseCase = StoryHeaderTabUseCase(getRepository())
}
