package com.dorririx.creation.fx.local

import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.fx.model.FilterModelMeta

/** The filter a story falls back to when none is picked. */
object FilterFxDefaults {
    /** No colour filter; the panel hides its intensity bar for this id. */
    val defaultFilter = FilterModel(id = "DEFAULT", name = "Default", thumbnailUrl = "", meta = FilterModelMeta())
}
