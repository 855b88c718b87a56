/*
 * Abstract base shared by detail models, so that a single map can hold any of them.
 */
package com.dorririx.homeImpl.shop.model

import com.dorririx.common.gson.BaseModel

abstract class BaseDetModel: BaseModel() {
}
