/*
 * Wraps a nullable string map as a public payload subtype.
 */
package com.dorririx.core.rtmmodel

class RtmParamsMessage(val params: HashMap<String, String>?): RtmPayload()
