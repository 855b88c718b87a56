package com.dorririx.platform.feed.data.models.detmodels

import com.dorririx.platform.base.data.models.BaseModel

/**
 * Base model for story det entries: mentions, hashtags and profile follow data.
 * */
abstract class BaseDetModel : BaseModel()
