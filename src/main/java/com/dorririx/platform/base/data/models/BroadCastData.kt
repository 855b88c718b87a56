package com.dorririx.platform.base.data.models

import com.dorririx.common.gson.BaseModel

/**
 * Base for broadcast payloads; its type argument reaches only the constructor and is not kept as a
 * property.
 */
abstract class BroadCastData (type: String):BaseModel()
