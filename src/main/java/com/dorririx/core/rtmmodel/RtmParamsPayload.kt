/*
 * Keeps a nullable string map privately as a payload subtype.
 */
package com.dorririx.core.rtmmodel

class RtmParamsPayload (private val params: HashMap<String, String>?): RtmPayload()
