/*
 * Abstract base that groups message data models under BaseModel and adds no members.
 */
package com.dorririx.core.rtmmodel

import com.dorririx.common.gson.BaseModel

abstract class BaseRtmData : BaseModel(){

}
