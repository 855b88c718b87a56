/*
 * Abstract base for broadcast payload models, each built with a type string.
 */
package com.dorririx.core.models

import com.dorririx.common.gson.BaseModel

abstract class BroadCastData(type: String) : BaseModel()
