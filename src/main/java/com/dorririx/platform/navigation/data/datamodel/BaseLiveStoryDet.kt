/*
 * A HashMap that maps string keys to BaseDetModel entries.
 */
package com.dorririx.platform.navigation.data.datamodel

import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import java.util.HashMap

class BaseLiveStoryDet: HashMap<String,BaseDetModel>()
