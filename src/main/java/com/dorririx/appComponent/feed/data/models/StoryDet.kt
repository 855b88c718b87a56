package com.dorririx.appComponent.feed.data.models

import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel

/**
 * Maps string keys to det models; adds nothing beyond HashMap.
 */
class StoryDet : HashMap<String, BaseDetModel>()
